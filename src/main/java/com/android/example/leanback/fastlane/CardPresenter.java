/*
 * Builds focusable leanback ImageCardViews with a 313x176 main image and binds a Video's title and
 * description to each one. Every card gets the same drawable. Unbinding clears the image, so a
 * recycled card holds no drawable until it is bound again.
 */
package com.android.example.leanback.fastlane;

import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.android.example.leanback.R;
import com.android.example.leanback.data.Video;

/** Shows a Video as a card with its title, its description and a placeholder image. */
public class CardPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView card = new ImageCardView(parent.getContext());
        // Focusable in both modes so that D-pad navigation can land on each card in a row.
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        card.setMainImageDimensions(313, 176);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items must be Video objects, because any other type fails this cast.
        Video video = (Video) item;
        ImageCardView card = (ImageCardView) viewHolder.view;
        card.setTitleText(video.getTitle());
        card.setContentText(video.getDescription());
        card.setMainImage(ContextCompat.getDrawable(card.getContext(), R.drawable.filmi));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((ImageCardView) viewHolder.view).setMainImage(null);
    }
}
