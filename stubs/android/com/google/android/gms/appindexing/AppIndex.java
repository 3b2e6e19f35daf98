// Substituto (stand-in) do app indexing do Google Play services, um servico do Google que nao e
// servido aqui: so os membros que o app chama; nada e enviado a parte alguma.
package com.google.android.gms.appindexing;

public final class AppIndex {

    public static final Object API = new Object();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
