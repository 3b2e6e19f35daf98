// Substituto (stand-in) do app indexing do Google Play services, um servico do Google que nao e
// servido aqui: so os membros que o app chama; nada e enviado a parte alguma.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
