// Substituto (stand-in) do app indexing do Google Play services, um servico do Google que nao e
// servido aqui: so os membros que o app chama; nada e enviado a parte alguma.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private Action() {
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
