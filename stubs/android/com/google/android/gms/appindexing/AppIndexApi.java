// Substituto (stand-in) do app indexing do Google Play services, um servico do Google que nao e
// servido aqui: so os membros que o app chama; nada e enviado a parte alguma.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndexApi {

    AppIndexApi() {
    }

    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
