// Substituto (stand-in) pequeno da biblioteca SimpleTooltip, que nao e servida aqui: so os membros do
// Builder que o app chama; mostra o texto num popup junto a view ancora.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class SimpleTooltip {

    private final PopupWindow popup;
    private final View anchorView;
    private final int gravity;

    private SimpleTooltip(Builder builder) {
        TextView texto = new TextView(builder.context);
        texto.setText(builder.text);
        texto.setTextColor(Color.BLACK);
        texto.setBackgroundColor(Color.rgb(255, 235, 150));
        texto.setPadding(16, 8, 16, 8);
        popup = new PopupWindow(texto, -2, -2);
        popup.setAnimationStyle(builder.animated ? -1 : 0);
        anchorView = builder.anchorView;
        gravity = builder.gravity;
    }

    public void show() {
        popup.showAsDropDown(anchorView, 0, 0, gravity);
    }

    public static final class Builder {

        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int gravity;
        private boolean animated;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /** Sem camada escura por tras: o substituto nao desenha overlay. */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
