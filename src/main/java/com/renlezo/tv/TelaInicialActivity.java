/*
 * Decides at startup whether the device may open the channel player, based on an activation code
 * kept in the private file config_avancar. With no network it hands off to TelaSemConexao.
 * Otherwise a background thread either rechecks a stored code with the server or, when none is
 * stored, waits for a card code submitted through the Ativar button. Both paths expect a reply
 * shaped status|message, show the message and wait three seconds. On status 1 the thread loads the
 * channel list into the static Canais and UrlCanais arrays and opens VideoViewActivity; any other
 * status erases the stored code and opens MainActivity.
 */
package com.renlezo.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TelaInicialActivity extends Activity {
    /**
     * Built only in the connected branch of onCreate, then connected in onStart and disconnected
     * in onStop for the App Indexing calls.
     */
    private GoogleApiClient client;
    /**
     * Parallel arrays filled by GetCanal: Canais[i] is the display name whose stream address is
     * UrlCanais[i]; being static, they stay readable by other classes after this activity
     * finishes.
     */
    static String[] Canais;
    static String[] UrlCanais;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telainicial);
        // Connectivity is checked before any request; when offline the activity finishes after
        // starting TelaSemConexao, so going back does not return here.
        boolean conectado = VerificaConexao();
        if(conectado){
            // All HTTP work runs on this worker thread because Android rejects network access on
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An empty result, from a missing or empty file, selects the card-entry branch
                    // below.
                    String codigoAtivacao = LerCodigoAtivacao().trim();
                    final TextView mensagemCodigoAtivacao1 = (TextView)findViewById(R.id.mensagemCodigoAtivacao1);
                    final EditText campoCodigoCartao = (EditText)findViewById(R.id.campoCodigoCartao);
                    final Button btnAtivar = (Button)findViewById(R.id.btnAtivar);
                    btnAtivar.setSelected(false);
                    btnAtivar.setFocusable(true);
                    btnAtivar.setBackgroundColor(Color.GRAY);
                    // Orange marks the focused button and gray the unfocused one, so the user can
                    // see when the button has focus.
                    btnAtivar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if(b){
                                btnAtivar.setSelected(true);
                                btnAtivar.setBackgroundColor(Color.rgb(255, 165, 0));
                            }else{
                                btnAtivar.setSelected(false);
                                btnAtivar.setBackgroundColor(Color.GRAY);
                            }
                        }
                    });
                    if(!codigoAtivacao.equals("")){
                        // The file holds code|pre, so "ABC123|pre" gives posFim 6 and
                        // codigoAtivacao1 "ABC123"; with no pipe, substring(0, -1) throws and the
                        // catch below leaves the screen unchanged.
                        int posFim = codigoAtivacao.indexOf("|");
                        String codigoAtivacao1 = codigoAtivacao.substring(0, posFim);
                        String response = "";
                        try{
                            URL url = new URL("http://203.0.113.10/speedbol/php/prepago/app/verificavalidade.php?verificavalidade=verificavalidade&codigo="+codigoAtivacao1);
                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                            BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
                            String s="";
                            // readLine strips line breaks, so a multi-line reply is joined into
                            // one string.
                            while ((s = buffer.readLine()) != null){
                                response+=s;
                            }
                            urlConnection.disconnect();
                            // A reply "1|OK" splits into aux[0] "1" (status) and aux[1] "OK" (text
                            // shown to the user).
                            final String[] aux = response.split("\\|");
                            // View changes are posted to the UI thread; hiding the field and
                            // button leaves only the server message visible.
                            TelaInicialActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnAtivar.setVisibility(View.INVISIBLE);
                                    campoCodigoCartao.setVisibility(View.INVISIBLE);
                                    mensagemCodigoAtivacao1.setText(aux[1]);
                                }
                            });
                            try {
                                // Sleeping here blocks only the worker thread, keeping the message
                                // on screen for three seconds before the activity changes.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // GetCanal blocks this worker until the list download thread ends, so
                            // Canais and UrlCanais are filled and canalInicial is set before
                            // VideoViewActivity starts.
                            if(aux[0].equals("1")){
                                GetCanal();
                                VideoViewActivity.canalInicial = 5;
                                Intent myIntent = new Intent(TelaInicialActivity.this,VideoViewActivity.class);
                                startActivity(myIntent);
                                finish();
                            }
                            else{
                                // Clearing the stored code makes the next launch show the card
                                // prompt again instead of rechecking the rejected code.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LimpaCodigo();
                                        Intent myIntent = new Intent(TelaInicialActivity.this,MainActivity.class);
                                        startActivity(myIntent);
                                        finish();
                                    }
                                });
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }else{
                        // With no saved code, nothing is sent until the user presses the button.
                        btnAtivar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each press starts its own request thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Spaces are removed, so "1234 5678" is sent as
                                        // "12345678", and the value is URL-encoded for the query
                                        // string.
                                        final String codigoCartao = campoCodigoCartao.getText().toString().replace(" ", "");
                                        try{

                                            String response = "";
                                            URL url = new URL("http://203.0.113.10/speedbol/php/prepago/app/validacodigocartao.php?codigoCartao="+URLEncoder.encode(codigoCartao, "UTF-8")+"&validacartao=validacartao");
                                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                                            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                                            BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
                                            String s="";
                                            while ((s = buffer.readLine()) != null){
                                                response+=s;
                                            }
                                            urlConnection.disconnect();
                                                final String[] aux = response.split("\\|");
                                                TelaInicialActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Only an accepted code is saved; the save is posted
                                                        // to the UI thread and the three-second sleep comes
                                                        // before GetCanal, whose GetLista reads this file
                                                        // back to build the list request.
                                                        if(aux[0].equals("1")){
                                                            SalvaCodigoAtivacao(codigoCartao);
                                                        }
                                                        btnAtivar.setVisibility(View.INVISIBLE);
                                                        campoCodigoCartao.setVisibility(View.INVISIBLE);
                                                        mensagemCodigoAtivacao1.setText(aux[1]);
                                                    }
                                                });
                                            try {
                                                Thread.sleep(3000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            if(aux[0].equals("1")){
                                                GetCanal();
                                                // This path stores 19 as the starting channel, where
                                                // the stored-code path stores 5.
                                                VideoViewActivity.canalInicial = 19;
                                                Intent myIntent = new Intent(TelaInicialActivity.this,VideoViewActivity.class);
                                                startActivity(myIntent);
                                                finish();
                                            }else{
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LimpaCodigo();
                                                        Intent myIntent = new Intent(TelaInicialActivity.this,MainActivity.class);
                                                        startActivity(myIntent);
                                                        finish();
                                                    }
                                                });
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        });
                    }
                }
            }).start();
            client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        }else{
            Intent myIntent = new Intent(TelaInicialActivity.this,TelaSemConexao.class);
            startActivity(myIntent);
            finish();
        }
    }

    /**
     * Overwrites the file with the code plus "|pre", so "12345678" is stored as "12345678|pre".
     */
    public void SalvaCodigoAtivacao(String codigoAtivacao) {
        String fileName = "config_avancar";
        String content = codigoAtivacao+"|pre";
        FileOutputStream outputStream;
        try {
            outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns only the first line; a missing file (FileNotFoundException is an IOException) or an
     * empty file (readLine gives null) both yield "".
     */
    public String LerCodigoAtivacao() {
        String codigo = new String();

        try {
            FileInputStream inputStream = openFileInput("config_avancar");

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            codigo = bufferedReader.readLine();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(codigo == null){
            codigo = "";
        }
        return codigo;
    }

    public static class ListaCanais{
        public static String Lista = "";
    }

    /**
     * Fills Canais and UrlCanais from the playlist text that GetLista leaves in
     * TelaLoginActivity.ListaCanais.Lista; it runs on the caller's thread and waits for the
     * download.
     */
    public void GetCanal(){
        try{
            // Espera a lista chegar inteira
            GetLista().join();
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
        final String[] aux = TelaLoginActivity.ListaCanais.Lista.split("#");
        try {
            int cont = 0;
            // With fewer than two pieces the size is negative, the allocation throws, and the
            // catch leaves both arrays as they were.
            Canais = new String[aux.length-2];
            UrlCanais = new String[aux.length-2];
            for(int i = 2;i < aux.length; i++){
                final String[] aux2 = aux[i].split("http");
                int pos = aux2[0].indexOf(',');
                Canais[cont] = aux2[0].substring(pos+1);
                UrlCanais[cont] = "http"+aux2[1];
                cont++;
            }

        }catch (Exception e){
            // An exception ends the loop early; entries already filled stay, and the remaining
            // slots stay null.
            String er = e.getMessage();
        }
    }

    /**
     * Returns the already started thread so GetCanal can join it; the shared list is reset to ""
     * first, so after the join it holds only this download.
     */
    private Thread GetLista() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String codigoTv = LerCodigoAtivacao();
                    int posFim = codigoTv.indexOf("|");
                    // Same cut at the first pipe as in onCreate: "ABC123|pre" becomes "ABC123".
                    codigoTv = codigoTv.substring(0, posFim);
                    TelaLoginActivity.ListaCanais.Lista = "";
                    try{
                        // The activation code serves as both username and password, and the
                        // request asks for an m3u list with mpegts output.
                        URL url = new URL("http://203.0.113.10:8686/get.php?username="+codigoTv+"&password="+codigoTv+"&type=m3u&output=mpegts");
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                        BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
                        String s="";
                        while ((s = buffer.readLine()) != null){
                            // Each line is appended with no separator, which is why GetCanal
                            // splits on '#' and "http" rather than on line breaks.
                            TelaLoginActivity.ListaCanais.Lista+=s;
                        }
                        urlConnection.disconnect();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

        }
        });
        t.start();
        return t;
    }

    /**
     * Truncates config_avancar to zero bytes, after which LerCodigoAtivacao returns "" and
     * onCreate takes the card-entry branch.
     */
    public void LimpaCodigo() {
        String fileName = "config_avancar";
        String content = "";
        FileOutputStream outputStream;
        try {
            outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when an active network exists and reports itself both available and connected;
     * with no active network the first test short-circuits the other two calls.
     */
    public boolean VerificaConexao() {
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean conectado;
        if (conectivtyManager.getActiveNetworkInfo() != null
            && conectivtyManager.getActiveNetworkInfo().isAvailable()
            && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }

        return conectado;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts an App Indexing view action that onStop ends with an identically built Action
        // before disconnecting the client.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW, // TODO: choose an action type.
                "TelaInicial Page", // TODO: Define a title for the content shown.
                // TODO: If you have web page content that matches this app activity's content,
                // make sure this auto-generated web page URL is correct.
                // Otherwise, set the URL to null.
                Uri.parse("http://host/path"),
                // TODO: Make sure this auto-generated app URL is correct.
                Uri.parse("android-app://com.androidbegin.speedbol/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW, // TODO: choose an action type.
                "TelaInicial Page", // TODO: Define a title for the content shown.
                // TODO: If you have web page content that matches this app activity's content,
                // make sure this auto-generated web page URL is correct.
                // Otherwise, set the URL to null.
                Uri.parse("http://host/path"),
                // TODO: Make sure this auto-generated app URL is correct.
                Uri.parse("android-app://com.androidbegin.speedbol/http/host/path")
        );
        // The Action passed here matches the one given to start in onStart, so both calls refer to
        // the same view.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
}
