/*
 * Plays a list of live TV channels full-screen with ExoPlayer and lets the user change channel by
 * D-pad, channel keys, typed digits, swipes or a side menu. The channel list is a '#'-separated
 * playlist string, and canalInicial is the index of the current entry. Each switch updates
 * VideoURL and nome_Canal, restarts the five-second EPG hide timer and calls rodaStreaming, which
 * prepares the player again and fetches programme info. Background threads fetch menu icons,
 * notification text, EPG text and programme grids over HTTP, and hand UI work back through
 * runOnUiThread. Private files hold the activation code, the last channel and a '@'-separated
 * schedule, which a one-second timer checks so it can offer scheduled programmes; playback errors
 * retry while a network is up and otherwise hand off to a no-connection screen that can restore
 * the channel.
 */
package com.renlezo.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import androidx.core.view.GestureDetectorCompat;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.android.example.leanback.fastlane.BroseFragment;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own GestureDetector listener, which mDetector feeds from onTouchEvent; of
 * the gesture callbacks, only fling and long press act.
 */
public class VideoViewActivity extends Activity implements GestureDetector.OnGestureListener {

    /**
     * Index into canais of the channel being watched; menu position is this value minus 2. Being
     * static, it is shared by every instance of the activity.
     */
    public static int canalInicial;
	VideoView videoview,videoview2;
    ProgressDialog pDialog;
    ViewFlipper viewFlipper;
    Animation slide_in_up, slide_out_down, slide_in_down, slide_out_up;
    private AudioManager audio;
    AlertDialog alerta;
    AlertDialog alertaGrade;
    TextView labelCanal, epgnrnomecanal, epgprog1, epgprog2, sinopse1, sinopse2, epgnrnomecanalsinopse, epgprog1sinopse, epgprog2sinopse;
    ImageView imgepg, imgsinopse, imglogoepg, imglogoepgsinopse;
    private SimpleExoPlayer player;
    Button btn_sair;
    private SimpleExoPlayerView simpleExoPlayerView;
    private ProgressBar pb;
    int progresso;
    /**
     * Tutorial countdown in seconds, decremented once per tick by AtualizaTempo; the tutorial
     * image is hidden when it reaches 0.
     */
    int segundos = 7;
    int segundosEpg = 5;
    /**
     * Digits typed on the keypad so far, capped at 4 by montaNumeroCanal and cleared by mudaCanal.
     */
    String numeroCanal = "";
    /**
     * One-element holder for the licence-check reply; the check thread appends to element 0 and
     * never clears it.
     */
    final String response[] = new String[] {""};
    String VideoURL = "";
    /**
     * Playlist entries split on '#'; a playable entry has its name between the first comma and
     * "http", and its URL from "http" to the end.
     */
    String canais[];
    Handler mHandler = new Handler();
    /**
     * Direction of the last swipe, '+' for forward and '-' for back, set in onFling.
     */
    Character flagControlaCanais = '+';
    /**
     * Hides the EPG bar 5 s after a channel switch; every switch replaces it, because a cancelled
     * Timer cannot schedule again.
     */
    Timer timerEpg = new Timer();
    TextView list_text_view;
    String nome_Canal = "";
    /**
     * Counts DPAD_CENTER presses on the exit button; the first press is only counted, and later
     * presses open the on-demand prompt.
     */
    private int CONT_BTN_ODEMAND = 0;
    /**
     * Fires every second until onDestroy cancels it, so RodaAgendamentoPrograma can check the
     * saved schedule.
     */
    Timer timer_agendamento;
    // Ouvinte de erros do player: um so, trocado a cada streaming
    private ExoPlayer.EventListener ouvinteErro;

    private String server1 = "http://iptv.tvservice.example/tvapp";

    /**
     * Name and URL of the channel highlighted when DPAD_RIGHT is pressed in the menu; the grid
     * checkbox handler builds schedule records from them.
     */
    String canalSelected = "";
    String urlCanalSelected = "";

    // GESTURE
    private GestureDetectorCompat mDetector;

    /**
     * One drawable per canais entry from index 2 on, filled by the LoadMenu thread and turned into
     * menu icons by ControlaMenu.
     */
    ArrayList<Drawable> imgidList = new ArrayList<Drawable>();

    /**
     * Sets up a full-screen window, the player and its view, and the exit button handler, then
     * picks the start channel (the one saved by the no-connection screen, or canais[2]). It starts
     * the EPG hide timer, the icon loader, playback, the licence check, gesture detection and the
     * schedule timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Window features must be requested before setContentView, which the platform otherwise
        // rejects with an exception.
        requestWindowFeature (Window.FEATURE_PROGRESS);
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
    	      // permitAll lifts the thread policy, so network reads done on the UI thread (the
    	      // logo and EPG fetch in SetProgramacaoEpg, the join in GradeEpg) do not throw
    	      // NetworkOnMainThreadException.
    	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	      StrictMode.setThreadPolicy(policy);
    	}


        // Keeps the display on while a channel plays, because no touch or key input may arrive for
        // long periods.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.exoplayer);

        imgepg = (ImageView) findViewById(R.id.imgepg);
        imgsinopse = (ImageView) findViewById(R.id.imgsinopse);
        imglogoepgsinopse = (ImageView) findViewById(R.id.imglogoepgsinopse);
        epgnrnomecanalsinopse = (TextView) findViewById(R.id.nr_nome_canal_sinopse);
        epgprog1sinopse = (TextView) findViewById(R.id.prog1sinopse);
        epgprog2sinopse = (TextView) findViewById(R.id.prog2sinopse);
        sinopse1 = (TextView) findViewById(R.id.sinopse1);
        sinopse2 = (TextView) findViewById(R.id.sinopse2);

        imgsinopse.setVisibility(View.INVISIBLE);
        imglogoepgsinopse.setVisibility(View.INVISIBLE);
        epgnrnomecanalsinopse.setVisibility(View.INVISIBLE);
        epgprog1sinopse.setVisibility(View.INVISIBLE);
        epgprog2sinopse.setVisibility(View.INVISIBLE);
        sinopse1.setVisibility(View.INVISIBLE);
        sinopse2.setVisibility(View.INVISIBLE);

        btn_sair = (Button) findViewById(R.id.btn_sair);

        Handler mainHandler = new Handler();
        // The bandwidth meter feeds the adaptive selection, which picks a video track by measured
        // throughput.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        LoadControl loadControl = new DefaultLoadControl();
        player =
                ExoPlayerFactory.newSimpleInstance(VideoViewActivity.this, trackSelector, loadControl);


        simpleExoPlayerView = new SimpleExoPlayerView(this);
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        simpleExoPlayerView.setUseController(false); // Remove the barra de configuração
        simpleExoPlayerView.requestFocus();
        // Links the view to the player; rodaStreaming later prepares media on this same player
        // instance.
        simpleExoPlayerView.setPlayer(player);
        // Adiciona Zoom à imagem do canal
        simpleExoPlayerView.setResizeMode(3);

        // Verifica se clicou no botão sair
        btn_sair.setOnKeyListener(new View.OnKeyListener()
        {
        // Returns false in every case, so the button's default key handling still runs after this
        // listener.
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {                                
                
                // Prompts only from the second center press onward; the first press merely raises
                // the counter to 1.
                if(CONT_BTN_ODEMAND > 0){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(VideoViewActivity.this);

                    alertDialog.setTitle("Nexo Play");

                    alertDialog.setMessage("Deseja acessar o conteúdo ON DEMAND?");

                    alertDialog.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alertDialog.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {                    
                            
                            // Yes opens the on-demand browser and finishes this activity, so the
                            // player is released in onDestroy.
                            Intent myIntent = new Intent(VideoViewActivity.this, BroseFragment.class); 
                            startActivity(myIntent);                    
                            finish();

                        }
                    });

                    alertDialog.show();
                }else if(CONT_BTN_ODEMAND == 0){
                    CONT_BTN_ODEMAND++;
                }

            }
        return false;
        }
        });
        labelCanal = (TextView) findViewById(R.id.labelCanal);
        labelCanal.setVisibility(View.INVISIBLE);
        // The playlist comes from a static field on the login screen; an entry with no comma or no
        // "http" would break the name and URL parsers below.
        canais = TelaLoginActivity.ListaCanais.Lista.split("#");

        // Read here so the licence check further down has the "code|type" string.
        String codigo = LerCodigoAtivacao();

        try {
  			// Espera a primeira requisição
  			Thread.currentThread().sleep(1000);
  			// Se estiver voltando da tela de erro de conexão e tentando novamente
  			// passa os valores ao temp para ele executar novamente
  			if(TelaSemConexao.ErroConexaoVideoView.erroConexao == true ){
  				// Coming back from the no-connection screen, restore the channel it saved;
  				// clearing the flag lets a later playback error open that screen again, since
  				// onPlayerError checks the flag is false.
  				VideoURL = TelaSemConexao.ErroConexaoVideoView.VideoUrl;        
  	            nome_Canal = TelaSemConexao.ErroConexaoVideoView.NomeCanal;
  	            TelaSemConexao.ErroConexaoVideoView.erroConexao = false;
  			}
  			// Seta nome e url Canal após a requisição
  			else{
  				// Index 2 is the first channel by default; ControlaMenu's +2 offset assumes that
  				// entries 0 and 1 are not channels.
  				VideoURL = getUrlCanal(canais[2]);
  	            nome_Canal = getNomeCanal(canais[2]);
  			}
  		} catch (InterruptedException e1) {
  			e1.printStackTrace();
  		}

        // Looks up the channel-name label; nothing further is done with it in this method.
        final TextView view = (TextView) findViewById(R.id.labelNomeCanal);

        // MANTER EPG APÓS 5 SEGUNDOS
        timerEpg.schedule(new RemindTask(), 5000);
        
        // PEGA AS IMAGENS PARA O MENU
        new Thread(LoadMenu).start();

        // RODA O STREAMING DO CANAL SELECIONADO
        rodaStreaming();        

        //--------------------------------- TRATA DO CÓDIGO DE ATIVAÇÃO -----------------------------------------------------//

    	if(!codigo.equals("")){
    		// The code is "code|type": for "AB12|pre", finalCodigo is "AB12" and tipoAtivacao is
    		// "pre", with spaces removed from the type.
    		int posFim = codigo.indexOf("|");
    		final String tipoAtivacao = codigo.substring(posFim+1).replace(" ", "");
    		final String finalCodigo = codigo.substring(0, posFim);
    		// FICA VERIFICANDO AS DATAS DA LICENÇA
    		Thread t2 = new Thread(new Runnable() {
    		    public void run() {
    		    	URL url = null;
    		 		try{
    		 			// "pre" and "cre" select different query parameters on the same script;
    		 			// "pos" sends no request.
    		 			if(tipoAtivacao.equals("pre")){
    		 				url = new URL("http://203.0.113.10/php/prepago/app/verificavalidade.php?getexpiracao=getexpiracao&codigo="+finalCodigo);
    		 			}
    		 			else if (tipoAtivacao.equals("cre")){
    		 				url = new URL("http://203.0.113.10/php/prepago/app/verificavalidade.php?getexpiracaocre=getexpiracaocre&codigo="+finalCodigo);
    		 			}
    		 			// Os de pos não vai fazer essa verificação
    		 			if(!tipoAtivacao.equals("pos")){
    		 				// Reads the reply line by line and joins the lines without separators
    		 				// into response[0].
    		 				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        		 			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
        		 	        BufferedReader reader = new BufferedReader(new InputStreamReader(in));                
        		 	           
        		 	        String s;                
        		 	        while ((s=reader.readLine())!=null) {                
        		 	            response[0]+=s;
        		 	        }
        		 	        
        		 	        urlConnection.disconnect();
        		 	        setTitle(response[0]);
    		 			}
    		 				        		 		   		 			
    		 		}catch (Exception e) {
    		 			e.printStackTrace();
    		 		}
    		    }
    		});
    		t2.start();
    	}

        // DETECTA GESTOS NA TELA
        mDetector = new GestureDetectorCompat(this,this);
        
        // VERIFICA OS AGENDAMENTOS A CADA SEGUNDO (ATE O onDestroy)
        timer_agendamento = new Timer();
        // First run 1 s after start and then every second, each run posting the schedule check to
        // the UI thread.
        timer_agendamento.scheduleAtFixedRate(timerTask_agendamento, 1000, 1000);

    }

	@Override
    protected void onStop() {
        super.onStop();
		// Logs only; playback is paused in onPause, not here.
		Log.v(TAG, "onStop()...");
    }


    @Override
    protected void onDestroy() {
        // Cancels the schedule timer so no further checks post to a destroyed activity, then
        // releases the player and its decoders.
        super.onDestroy();
		Log.v(TAG, "onDestroy()...");
        timer_agendamento.cancel();
        player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();        
        // Stops output but keeps the prepared source, so onResume can continue the same stream.
        pausePlayer();
        Log.v(TAG, "onPause()...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, where it just re-asserts play-when-ready on the
        // source rodaStreaming already prepared.
        startPlayer();
        Log.v(TAG, "onResume()...");
    }

    /** Pause the player's current playback position. */
    private void pausePlayer() {
        // With play-when-ready false the player holds its position and buffer instead of stopping.
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    /** Starts the player's current playback position. */
    private void startPlayer() {
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    /**
     * Tag shared by the lifecycle log calls.
     */
    private static final String TAG = "VideoViewActivity";
    // MONTA BARRA DE CANAIS
    private void ControlaMenu() {

    	// Builds the channel menu: names from canais, skipping empty entries and the playlist
    	// header, so item i matches canais[i+2].
    	final ArrayList<String> itensList = new ArrayList<String>();
    	ListAdapter adapter;
    	    	
        for(String iten: canais){
            if (!iten.equals("") && !iten.equals("EXTM3U Albdroid TV")){
                itensList.add(getNomeCanal(iten));
            }

        }
        // Snapshot of the icons loaded so far; the loader thread may still be adding to the list.
        Drawable[] imgid2 = imgidList.toArray(new Drawable[imgidList.size()]);
        String[] itens = itensList.toArray(new String[itensList.size()]);
    	// Monta lista de itens do menu de acordo com as imagens carregadas
        // Se não conseguir as imagens pega a default
        // Se o número de imagens for igual ao número de itens menu monta o menu com as imagens
        if(imgid2.length == itens.length){
            adapter = new CustomListAdapter(this, itens, imgid2);
        }
        else{
         	adapter = new ArrayAdapter<String>(this, R.layout.itens_menu, R.id.Itemname, itens);
        }
        // ----------------- VERIFICA SE TEM NOTIFICAÇÃO -------------------------------------
        // PEGA NA SERVIDOR A MENSAGEM DE NOTIFICAÇÃO DO CLIENTE -- SE HOUVER (FORA DA THREAD DA TELA)
        new Thread(new Runnable() {
        public void run() {
        String responseNot = "";
        URL url;
        String notificacao = "";
        try {
        	// The saved activation line is sent as the token.
        	url = new URL(server1+"/php/verificanotificacaocliente.php?verificanotificacaocliente=verificanotificacaocliente&token="+LerCodigoAtivacao());
        
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));             
           
        String s;                
        while ((s=reader.readLine())!=null) {                
            responseNot+=s;
        }
        
        urlConnection.disconnect();
        notificacao = responseNot;
        
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // Final copy so the UI runnable can capture it.
        final String notificacaoMenu = notificacao;

        // MONTA O MENU NA THREAD DA TELA
        runOnUiThread(new Runnable() {
        public void run() {
        // The custom theme styles the side menu and its list.
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoViewActivity.this,R.style.MenuTheme);
        
        // Adiciona notificação ao menu
   	 if(!notificacaoMenu.equals("")){
   		// A non-empty notification becomes the dialog title, with a warning icon.
   		builder.setTitle(notificacaoMenu);
            builder.setIcon(R.drawable.icone_alerta);
   	 }        
        
         
        // Preselects the current channel: canalInicial 5 highlights item 3.
        builder.setSingleChoiceItems(adapter, canalInicial-2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Example: tapping item 0 sets canalInicial to 2, the first channel.
                canalInicial = which+2;

                // Saves the channel being left before nome_Canal and VideoURL are overwritten.
                SalvaUltimoCanal(nome_Canal,VideoURL);
                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);
                
                final TextView view = (TextView) findViewById(R.id.labelNomeCanal);

                // Fetches programme info for the newly chosen channel in the background.
                GetEpg();
                
                // A cancelled Timer cannot schedule again, so a fresh one is made to hide the EPG
                // bar 5 s from now.
                timerEpg.cancel();
                timerEpg = new Timer();
                timerEpg.schedule(new RemindTask(), 5000);
                
                // Names are compared with spaces removed; one fixed name is protected by a
                // password prompt instead of playing at once.
                String nomecan = nome_Canal.trim();
                nomecan = nomecan.replace(" ","");
                if(nomecan.equals("SEXPRIVEHD")){
                    PopupCanalBloqueado();
                }else{
                    // The prompt path does not start the stream until the password matches.
                    rodaStreaming();
                }

                // Static record of the last menu pick and a running count of menu picks.
                DoubleClick.Canal = nome_Canal;
                DoubleClick.vezes = DoubleClick.vezes + 1;

            }
        });

        // A view can have only one parent, so the exit button is detached from its layout (or from
        // the previous dialog) before it is set on this one.
        if(btn_sair.getParent()!=null)
            ((ViewGroup)btn_sair.getParent()).removeView(btn_sair);
        btn_sair.setVisibility(View.VISIBLE);
        builder.setView(btn_sair);

        alerta = builder.create();
        // Colours the highlighted row so D-pad focus is visible.
        alerta.getListView().setSelector(R.color.item_color_menu);
        alerta.show();
        
        // Docks the menu on the left edge.
        alerta.getWindow().setGravity(Gravity.LEFT);

        // MANTER AS PROPORÇÕES DA JANELA DO MENU DE DEPENDENDO DO TAMANHO DA TELA
        final Rect displayRectangle = new Rect();
        final Window window = VideoViewActivity.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The menu takes 40% of the visible width: a 1920 px frame gives 768 px, keeping the
        // current height.
        alerta.getWindow().setLayout((int) (displayRectangle.width() * 0.4f), alerta.getWindow().getAttributes().height);        
        
        
         // MONITORA EVENTOS NO MENU
         DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

             // onKey now is called twice when the button is pressed
             @Override
             public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent KEvent) {


             // Acts on key-up events only, so one press triggers the action once.
             if (KEvent.getAction() != KeyEvent.ACTION_DOWN) {
                 switch (keyCode) {
                      case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    	  // PEGA O NOME DO CANAL SELECIONADO NO MENU
                    	  
                    	  ListView lv = alerta.getListView();  
                    	  // Takes the highlighted row's text, which is the channel name for the
                    	  // text adapter.
                    	  Object v = lv.getSelectedItem();
                    	  String nome_canal = v.toString();

                    	  canalSelected = nome_canal;
                    	  
                    	  // PEGA A URL DO CANAL
                    	  for (int i=2;i<canais.length;i++){
                    		  // Finds the URL by exact name match from index 2; if no entry
                    		  // matches, urlCanalSelected keeps its previous value.
                    		  if(getNomeCanal(canais[i]).equals(canalSelected)){
                    			  urlCanalSelected = getUrlCanal(canais[i]);
                    			  break;
                    		  }
                    	  }
                    	  
                    	  // Opens the programme grid for the highlighted channel; this blocks the
                    	  // UI thread until the grid request finishes.
                    	  GradeEpg(nome_canal);

                      }
                 } 
               }
             // Returning false leaves normal list navigation working.
             return false;                  
             }
        };            
              
        alerta.setOnKeyListener(keylistener);
        }
        });
        }
        }).start();
        
    }
    
    // DESENHA AS IMAGENS PARA O MENU
    private void CarregaIconesMenu() {
    	// Runs on the LoadMenu thread and adds exactly one drawable per index from 2 to
    	// canais.length-1: the downloaded logo named after the channel with spaces removed, or the
    	// bundled icon if the download throws.
    	String nomeCanal;
    	int qtdCanais = canais.length;
    	Drawable d;

		for (int i=2;i<qtdCanais;i++)
        {
			InputStream is = null;
			// verifica se conseguiu pegar a imagem
    		nomeCanal = getNomeCanal(canais[i]);
            // Trimming and removing spaces gives the file name: " Foo Bar " becomes "FooBar.png".
            nomeCanal = nomeCanal.trim();
            nomeCanal = nomeCanal.replace(" ","");

            try {
				is = (InputStream) new URL(server1+"/logos_menu/"+nomeCanal+".png").getContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
			

			// is stays null when getContent threw, which selects the fallback icon.
			if(is != null){
				// Prepara a Imagem
	            d = Drawable.createFromStream(is, "src name");
	            // Adiciona a imagem a um vector que será passado para o menu
	            imgidList.add( d );
				
			}
			else{
				// getDrawable with a theme needs API 21 or later.
				d = getResources().getDrawable(R.drawable.icone_avancar,getTheme());
				imgidList.add( d );
			}
        }

    }   


    /**
     * Asks for a password, masked by the transformation method; OK plays only when the text equals
     * the string resource. VideoURL already points at the chosen channel, so OK only has to start
     * the stream, and Cancel leaves the previous stream playing.
     */
    private void PopupCanalBloqueado(){
    	
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(VideoViewActivity.this);
    	 
        // Setting Dialog Title
        alertDialog.setTitle("Canal Bloqueado");
 
        // Setting Dialog Message
        alertDialog.setMessage("Entre com a Senha!");
 
        final EditText input = new EditText(VideoViewActivity.this);

        input.setSingleLine(true);
        // A URI variation keeps the input single-line text while the transformation masks it.
        input.setInputType(InputType.TYPE_TEXT_VARIATION_URI);

        input.setTransformationMethod(PasswordTransformationMethod.getInstance());

         LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.MATCH_PARENT,
                     LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);
 

        
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            	// Plain string equality with the resource value; a wrong entry just shows a toast
            	// and plays nothing.
            	if(input.getText().toString().equals(getString(R.string.senha_canal_bloqueado))){
            		rodaStreaming();
            	}
            	else{
            		Toast.makeText(getApplicationContext(), "Senha Inválida!",Toast.LENGTH_SHORT).show();
            	}

            	
            }
        });

        
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                
                dialog.cancel();
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
    
    }


	/**
	 * Handles every key while the player is shown: channel up/down wrap around the list, center
	 * opens the menu, volume keys adjust music volume, and digits build a channel number. Every
	 * key that reaches the end schedules a 2 s check that jumps to the typed number.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
        // Up wraps to the first playable entry: with 10 entries and canalInicial 9, it becomes 10,
        // which is past the end, so getCanalIni picks the first index whose entry has "http".
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {        	
            canalInicial = canalInicial + 1;
            if (canalInicial < canais.length){   

            	SalvaUltimoCanal(nome_Canal,VideoURL);
                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);
            }
            else if (canalInicial >= canais.length){                
            	// Salva último canal assistido
            	SalvaUltimoCanal(nome_Canal,VideoURL);
                canalInicial = getCanalIni(canais);
                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);
            }
			
			// Restart the EPG hide delay for the new channel.
			timerEpg.cancel();
	        timerEpg = new Timer();
	        timerEpg.schedule(new RemindTask(), 5000);
       
            	rodaStreaming();
            	// Up returns early, so no digit check timer is scheduled and super never sees the
            	// key.
            	return true;
            
        }
        
        // Down wraps from the first playable entry to the last index; it has no early return, so
        // it also reaches the digit switch, the check timer and super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {        	
            canalInicial = canalInicial - 1;            
                        

			// getCanalIni is called on each comparison; it scans canais from the start every time.
			if (canalInicial >= getCanalIni(canais)){   
				
            	// Salva último canal assistido
            	SalvaUltimoCanal(nome_Canal,VideoURL);
                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);

            }
			else if (canalInicial < getCanalIni(canais)){
				// Salva último canal assistido
            	SalvaUltimoCanal(nome_Canal,VideoURL);
				canalInicial = canais.length-1;
				VideoURL = getUrlCanal(canais[canalInicial]);
				nome_Canal = getNomeCanal(canais[canalInicial]);
			}
			
			timerEpg.cancel();
	        timerEpg = new Timer();
	        timerEpg.schedule(new RemindTask(), 5000);

            	rodaStreaming();
            
        }


		// CONTROLE REMOTO
        if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {        	
            // Same wrap logic as D-pad up, for remote channel keys.
            canalInicial = canalInicial + 1;
            if (canalInicial < canais.length){   

            	SalvaUltimoCanal(nome_Canal,VideoURL);
                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);
            }
            else if (canalInicial >= canais.length){                
            	// Salva último canal assistido
            	SalvaUltimoCanal(nome_Canal,VideoURL);
                canalInicial = getCanalIni(canais);
                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);
            }
			
			timerEpg.cancel();
	        timerEpg = new Timer();
	        timerEpg.schedule(new RemindTask(), 5000);
       
            	rodaStreaming();
            	return true;
            
        }
        
        // Same as D-pad down; no early return here either.
        if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {        	
            canalInicial = canalInicial - 1;            
                        

			if (canalInicial >= getCanalIni(canais)){   
				
            	// Salva último canal assistido
            	SalvaUltimoCanal(nome_Canal,VideoURL);
                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);

            }
			else if (canalInicial < getCanalIni(canais)){
				// Salva último canal assistido
            	SalvaUltimoCanal(nome_Canal,VideoURL);
				canalInicial = canais.length-1;
				VideoURL = getUrlCanal(canais[canalInicial]);
				nome_Canal = getNomeCanal(canais[canalInicial]);
			}
			
			timerEpg.cancel();
	        timerEpg = new Timer();
	        timerEpg.schedule(new RemindTask(), 5000);

            	rodaStreaming();
            
        }

        // Abre menu de canais
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
        	// Center also reaches super and the digit timer after opening the menu.
        	ControlaMenu();
        }
        
        // Volume com os botões do teclado
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
        	  // Volume keys change STREAM_MUSIC and show the system volume bar; super may also act
        	  // on the same key.
        	  audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
        	
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP){
        	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);        	
        }
        
        // -----CONTROLA CANAIS COM TECLA DO TECLADO-----//
        switch (keyCode){
            // Each digit appends to numeroCanal and shows the partial number on screen.
            case KeyEvent.KEYCODE_0:                    
                montaNumeroCanal("0");
                labelCanal.setText(numeroCanal);
                labelCanal.setVisibility(View.VISIBLE);
            break;
            case KeyEvent.KEYCODE_1:                    
                montaNumeroCanal("1");
                labelCanal.setText(numeroCanal);
                labelCanal.setVisibility(View.VISIBLE);
            break;
            case KeyEvent.KEYCODE_2:                    
                montaNumeroCanal("2");
                labelCanal.setText(numeroCanal);
                labelCanal.setVisibility(View.VISIBLE);
            break;
            case KeyEvent.KEYCODE_3:                    
                montaNumeroCanal("3");
                labelCanal.setText(numeroCanal);
                labelCanal.setVisibility(View.VISIBLE);
            break;
            case KeyEvent.KEYCODE_4:                    
                montaNumeroCanal("4");
                labelCanal.setText(numeroCanal);
                labelCanal.setVisibility(View.VISIBLE);
            break;
            case KeyEvent.KEYCODE_5:                    
                montaNumeroCanal("5");
                labelCanal.setText(numeroCanal);
                labelCanal.setVisibility(View.VISIBLE);
            break;
            case KeyEvent.KEYCODE_6:                    
                montaNumeroCanal("6");
                labelCanal.setText(numeroCanal);
                labelCanal.setVisibility(View.VISIBLE);
            break;
            case KeyEvent.KEYCODE_7:                    
                montaNumeroCanal("7");
                labelCanal.setText(numeroCanal);
                labelCanal.setVisibility(View.VISIBLE);
            break;
            case KeyEvent.KEYCODE_8:                    
                montaNumeroCanal("8");
                labelCanal.setText(numeroCanal);
                labelCanal.setVisibility(View.VISIBLE);
            break;
            case KeyEvent.KEYCODE_9:                    
                montaNumeroCanal("9");
                labelCanal.setText(numeroCanal);
                labelCanal.setVisibility(View.VISIBLE);
            break;
        }
		
        // One timer per key press: pressing 1 at 0 s and 2 at 1.5 s lets the first timer fire at 2
        // s with "12" and switch; the second fires at 3.5 s with "" and does nothing.
        final Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                        // Any length from 1 to 4 triggers the switch; an empty string matches no
                        // case.
                        if(numeroCanal.length()==4){
                            mudaCanal();
                        }else if(numeroCanal.length()<4){
                                int count = numeroCanal.length();
                                switch (count) { 
                                        case 1: 
                                            mudaCanal();
                                        break; 
                                        case 2: 
                                            mudaCanal();
                                        break; 
                                        case 3: 
                                            mudaCanal();
                                        break; 


                                    }
                        }

                    }
                });
                // O timer serve so a esta tecla
                timer.cancel();
            }
        };
        timer.schedule(doAsynchronousTask, 2000);        

		// Passing to super lets the system handle back and other keys.
		return super.onKeyDown(keyCode, event);

	}

    /**
     * Appends one digit and keeps the first four: "1234" plus "5" stays "1234".
     */
    private void montaNumeroCanal(String numero){
        numeroCanal += numero;
        if (numeroCanal.length() > 4){
            numeroCanal = numeroCanal.substring(0,4);
        }
    }
    
    /**
     * Finds the entry whose name starts with the typed number before the first '-': name "12 -
     * Foo" gives "12", which matches typed "12".
     */
    private void mudaCanal(){
        int cont = 0;
        for(String canal: canais){
            cont++;
        if (!canal.equals("") && !canal.equals("EXTM3U Albdroid TV")){
            String aux[] = getNomeCanal(canal).split("\\-");
            if (aux[0].trim().equals(numeroCanal)){
                SalvaUltimoCanal(nome_Canal,VideoURL);  
                // cont counts every entry, skipped ones included, so cont-1 is the matching
                // entry's index in canais.
                canalInicial = cont -1;
                
                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);
                
                // Clearing the number stops further matches in the loop and suppresses the "does
                // not exist" toast below.
                numeroCanal = "";

                TextView view = (TextView) findViewById(R.id.labelNomeCanal);
                    
                    GetEpg();
                    
                    timerEpg.cancel();
			        timerEpg = new Timer();
			        timerEpg.schedule(new RemindTask(), 5000);

                    rodaStreaming(); // RODA STREAMING PARA MUDAR DIRETO SEM CLICAR EM OK NO ALERT                
                        
            }   
        }
        }

        // A non-empty number here means no entry matched.
        if(!numeroCanal.equals("")){
            Toast.makeText(getApplicationContext(), "O canal " + numeroCanal + " não existe!",Toast.LENGTH_SHORT).show();
        }
        // Always reset, so the next digits start a new number and the label hides.
        numeroCanal = "";
        labelCanal.setText(numeroCanal);
        labelCanal.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Plays VideoURL: builds an extractor source, wraps it to loop, prepares the player, swaps the
     * error listener and fetches EPG.
     */
    private void rodaStreaming(){
      		// RODA STREAMING
    		Uri mp4VideoUri =Uri.parse(VideoURL);

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // Only the first 16 characters of the user agent string are sent.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "fnm2yb0ybmq2daz5").substring(0, 16), bandwidthMeter);
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            MediaSource videoSource = new ExtractorMediaSource(mp4VideoUri, dataSourceFactory, extractorsFactory, null, null);

            // Looping restarts the source when it ends instead of leaving the player idle.
            final LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);

            // Prepare the player with the source.

            player.prepare(loopingSource);

            // Starts output as soon as enough is buffered.
            player.setPlayWhenReady(true);

            // Removing the previous listener first keeps exactly one error handler, so one error
            // never triggers several restarts.
            player.removeListener(ouvinteErro);
            ouvinteErro = new ExoPlayer.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object o) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

                }

                @Override
                public void onLoadingChanged(boolean b) {

                }

                @Override
                public void onPlayerStateChanged(boolean b, int i) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException e) {
                    // With a network up, the same URL is prepared again; this repeats for as long
                    // as errors keep arriving.
                    if (VerificaConexao()){
                    rodaStreaming();
                    }
                    else{
                    	// The flag keeps the no-connection screen from being opened twice.
                    	if (TelaSemConexao.ErroConexaoVideoView.erroConexao == false) {
                            SemConexao();
                        }
                    }



                }

                @Override
                public void onPositionDiscontinuity() {

                }
            };
            player.addListener(ouvinteErro);

            // Every playback start also refreshes the EPG bar.
            GetEpg();
    
    }
   
    /**
     * Stores the current channel in the no-connection screen's static holder, then switches to
     * that screen; when onCreate later sees the flag set, it plays this channel again.
     */
    private void SemConexao(){
    	// Redireciona para tela de sem conexão
  		TelaSemConexao.ErroConexaoVideoView.erroConexao = true;
  		TelaSemConexao.ErroConexaoVideoView.VideoUrl = VideoURL;
    	TelaSemConexao.ErroConexaoVideoView.NomeCanal = nome_Canal;

    	Intent myIntent = new Intent(VideoViewActivity.this, TelaSemConexao.class ); 
    	startActivity(myIntent);     
    	finish();
    }


    // Conta os canais da lista que têm URL
    private int contaCanais(String[] canais){
        // Counts entries containing "http"; header or blank entries are not counted.
        int qtdCanais = 0;
        for (int i = 0; i < canais.length; i++){
            String nomeCanal = canais[i];
            if (nomeCanal.indexOf("http") != -1){
                qtdCanais++;
            }
        }
        return qtdCanais;
    }

    /**
     * Index of the first entry containing "http", or 0 if none does.
     */
    private int getCanalIni(String[] canais){
        int canalIni = 0;
        for (int i = 0; i < canais.length; i++){
            String nomeCanal = canais[i];
            if (nomeCanal.indexOf("http") != -1){
                canalIni = i;
				break;
            }
        }
        return canalIni;
    }


    /**
     * Everything from the first "http" onward; an entry without "http" makes indexOf return -1 and
     * substring throw.
     */
    private String getUrlCanal(String canal){
        int iniUrl = canal.indexOf("http");
        String urlCanal = canal.substring(iniUrl);
        return urlCanal;
    }
    
    /**
     * Text between the first comma and "http": ",12 - Foo http…" gives "12 - Foo ", trailing space
     * kept.
     */
    private String getNomeCanal(String canal){
        int iniNome = canal.indexOf(",");
        iniNome++;
        int fimNome = canal.indexOf("http");
        String nomeCanal = canal.substring(iniNome,fimNome);
        return nomeCanal;
    }
    

    /**
     * The callbacks that return false leave those events unconsumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    	// A long press opens the channel menu, the touch equivalent of center.
    	ControlaMenu();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // The detector sees every touch before the default handling.
        this.mDetector.onTouchEvent(event);
        
        return super.onTouchEvent(event);
    }
    
    // Arrastar o dedo na tela muda os canais
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	// Horizontal movement beyond 50 px counts: start x 400 and end x 300 is a 100 px
    	// right-to-left swipe, which advances.
    	float sensitvity = 50;
    	
        if((e1.getX() - e2.getX()) > sensitvity){
        	
        	flagControlaCanais = '+';
        	AvancaCanal();
            
        }else if((e2.getX() - e1.getX()) > sensitvity){
        	
        	flagControlaCanais = '-';
        	RetornaCanal();

        }
        
        // Returns true even for short swipes, so every fling is consumed.
        return true;
     }
    
    /**
     * Next channel, wrapping past the end to the first playable entry, then EPG fetch, hide timer
     * reset and playback.
     */
    public void AvancaCanal(){
            canalInicial = canalInicial + 1;
            if (canalInicial < canais.length){   

                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);
            }
            else if (canalInicial >= canais.length){
            	canalInicial = getCanalIni(canais);
                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);
            }
			
			final TextView view = (TextView) findViewById(R.id.labelNomeCanal);        
	         
		    GetEpg();
		    
		    timerEpg.cancel();
	        timerEpg = new Timer();
	        timerEpg.schedule(new RemindTask(), 5000);

		    rodaStreaming();
        
    }
    
    /**
     * Previous channel, wrapping below the first playable entry to the last index.
     */
    public void RetornaCanal(){
            canalInicial = canalInicial - 1;
            if (canalInicial >= getCanalIni(canais)){

                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);

            }
			else if (canalInicial < getCanalIni(canais)){
				canalInicial = canais.length - 1;
                VideoURL = getUrlCanal(canais[canalInicial]);
                nome_Canal = getNomeCanal(canais[canalInicial]);
			}
    		    		
			final TextView view = (TextView) findViewById(R.id.labelNomeCanal);
	         
		    GetEpg();
		    
		    timerEpg.cancel();
	        timerEpg = new Timer();
	        timerEpg.schedule(new RemindTask(), 5000);

		    rodaStreaming();
    }
    
    
    // Verifica se existe o arquivo com o código de ativação do app
    private String LerCodigoAtivacao(){
    	// Returns the first line of the activation file, or "" when the file is missing,
    	// unreadable or empty.
    	String codigo = new String();
		try{
			FileInputStream inputStream = openFileInput("config_avancar");
	        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);		         
		        
	        // readLine returns null for an empty file, which the check below turns into "".
	        codigo = bufferedReader.readLine();
	        
	        inputStream.close();
	        	       
		}catch(IOException e){
			e.printStackTrace();
		}
		
		if (codigo == null){
			codigo = "";
		}
        return codigo;
    }
    
    
    /**
     * Ticks every second and hides the tutorial image once AtualizaTempo returns false.
     */
    private void TimerTutorial(){
        Timer timer= new Timer();
        TimerTask tarefa = new TimerTask(){

        @Override
            public void run() {

                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {                    

                        	// Each tick lowers segundos on the UI thread.
                        	if (AtualizaTempo() == false){
	                           
                        		// Cancelling inside the task stops the ticks after the image is
                        		// hidden.
                        		timer.cancel();
	                           // OCULTA IMAGEM TUTORIAL
                        		ImageView imgtutorial = (ImageView) findViewById(R.id.imgtutorial);
		                        imgtutorial.setVisibility(View.GONE);

                        	}

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.scheduleAtFixedRate(tarefa,1000,1000);
    }
        
    // Atualiza o tempo que a imagem ira aparecer
    public boolean AtualizaTempo(){

    	// From 7, ticks return true at 6 through 1 and false at 0, so the image hides on the
    	// seventh tick.
    	--segundos;

    	if (segundos != 0){
    		return true;
    	}else{
    		return false; 
    	}
    	
    }    

    /**
     * Fetches '@'-separated programme text for nome_Canal on a new thread and passes the first
     * three fields to SetProgramacaoEpg, or empty strings when there are fewer than three.
     */
    private void GetEpg(){
        // Pega a programação do canal selecionado        
        final Thread t = new Thread(new Runnable() {
		    public void run() {
		    	// A resposta e so desta thread: as trocas de canal rodam varias ao mesmo tempo
		    	final String responseEpg[] = new String[] {""};
		    	try{         			            			
                	String nomecanal = nome_Canal.trim();
                    nomecanal = nomecanal.replace(" ","");  
                    
                    responseEpg[0] = "";
                    
             		URL url = new URL(server1+"/epg/epg_z3_teste.php?nome_canal="+nomecanal.trim().replace(" ",""));
     		
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));                
                       
                    String s;                
                    while ((s=reader.readLine())!=null) {                
                        responseEpg[0]+=s;
                    }
                    
                    urlConnection.disconnect();
         		
         		}catch (IOException e) {
					e.printStackTrace();
				}         	
		         		    	
		        // Example reply "Jornal - S01@Filme@12" splits into three fields, and the " - S"
		        // tail of the first is cut to give "Jornal".
		        final String prog[] = responseEpg[0].split("@");
                        
                        if (prog.length > 2){

                            // Splitting on " - S" and keeping part 0 drops everything from the
                            // first occurrence on.
                            if(prog[0].contains(" - S")){
                                String arq = prog[0];

                                 String[] aux1 = arq.split(" - S");

                                 prog[0] = aux1[0];
                            }
                            if(prog[1].contains(" - S")){
                                String arq = prog[1];

                                 String[] aux2 = arq.split(" - S");

                                 prog[1] = aux2[0];
                            }                        			
                        			
                            // Hands over to the UI thread via SetProgramacaoEpg.
                            SetProgramacaoEpg(prog[0],prog[1],prog[2]); 
                        }else{
                            SetProgramacaoEpg("","","");
                        }
		    }});        
		    t.start();    	 

    }  
    
 // -- PREPARA E COLOCA NA TELA A PROGRAMAÇÃO -- //
    private void SetProgramacaoEpg(final String programaAtual, final String proximoPrograma, final String nrCanal){
        
        // Runs on the UI thread: loads the channel logo, fetches '|'-separated EPG text, fills the
        // bar and synopsis fields, then shows the bar and hides the synopsis panel. An IOException
        // skips every later step, so the views keep their previous text and visibility.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
                Bitmap[] image = new Bitmap[1];

            	String nomecanal = nome_Canal.trim();
	            nomecanal = nomecanal.replace(" ","");  
           	 
                try {                	
                	ImageView logocan = (ImageView) findViewById(R.id.imglogoepg);
                	ImageView imgepg = (ImageView) findViewById(R.id.imgepg);
                	
                	TextView epgnrnomecanal = (TextView) findViewById(R.id.nr_nome_canal);
            			TextView epgprog1 = (TextView) findViewById(R.id.prog1);
            			TextView epgprog2 = (TextView) findViewById(R.id.prog2);
            		
            		// Pega da logo do servidor
                	URL url = new URL(server1+"/epg/epg_z.php?nome_canal="+nomecanal.trim().replace(" ",""));
 		
 	                // A null bitmap means the stream could not be decoded, and the bundled icon is
 	                // shown.
 	                image[0] = BitmapFactory.decodeStream(url.openConnection().getInputStream());
 	                
 	                if (image[0] != null){
                     logocan.setImageBitmap(image[0]);
                  }
 	                else{
 	                	logocan.setImageResource(R.drawable.icone_avancar);
 	                }
 	                
 	               	// response2 starts as null, so the first += yields text beginning with "null";
 	               	// an empty reply leaves it null.
 	               	String response2 = null;
                	URL url2 = new URL(server1+"/epg/epg_z3_teste.php?nome_canal="+nomecanal.trim().replace(" ",""));                    	

	 		        HttpURLConnection urlConnection = (HttpURLConnection) url2.openConnection();
	 		        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
	 		        BufferedReader reader = new BufferedReader(new InputStreamReader(in));             
	 		           
	 		        String s2;                
	 		        while ((s2=reader.readLine())!=null) {                
	 		            // Lines are joined without separators.
	 		            response2+=s2;
	 		        }
	 		           
	 		        urlConnection.disconnect();
	 		        
	 		       // Verifica se tem EPG vindo do servidor, se não manda Indisponível
	 		       if(response2 != null && !(response2.equals("null|||"))){                	                	                	   
                	
                	// Example: "null" plus "Jornal|Filme|Sin A|Sin B" gives four fields; the
                	// leading "null" is stripped from field 0 below.
                	final String arrayProg[] = response2.split("\\|");
                	
                	epgnrnomecanal.setText(nome_Canal);
                	epgprog1.setText(arrayProg[0].replace("null", ""));
                	epgprog2.setText(arrayProg[1]);      

                    // Synopses are shown only when the reply has exactly four fields.
                    if (arrayProg.length == 4){
                    	sinopse1.setText(arrayProg[2]);  
                    	sinopse2.setText(arrayProg[3]);

                    }
                    else{
                    	sinopse1.setText("Sinopse Indisponível");  
                    	sinopse2.setText("Sinopse Indisponível");
                    }
	 		        }
	 		       else{
	                	
                       epgnrnomecanal.setText(nome_Canal);
                       epgprog1.setText("Programação Indisponível");
                       epgprog2.setText("Programação Indisponível");
                       sinopse1.setText("Sinopse Indisponível");
                       sinopse2.setText("Sinopse Indisponível");   

	 	    	 	}
		       
                	// Exibe a barra de EPG e oculta a sinopse
                	logocan.setVisibility(View.VISIBLE);
                	// Shows the EPG bar; RemindTask hides it 5 s after the switch.
                	imgepg.setVisibility(View.VISIBLE);
                	epgprog1.setVisibility(View.VISIBLE);
                	epgprog2.setVisibility(View.VISIBLE);
                	epgnrnomecanal.setVisibility(View.VISIBLE);

                	// The synopsis panel stays hidden whenever the bar is refreshed.
                	imgsinopse.setVisibility(View.INVISIBLE);
               		imglogoepgsinopse.setVisibility(View.INVISIBLE);
               		epgnrnomecanalsinopse.setVisibility(View.INVISIBLE);
               		epgprog1sinopse.setVisibility(View.INVISIBLE);
               		epgprog2sinopse.setVisibility(View.INVISIBLE);
                	sinopse1.setVisibility(View.INVISIBLE);
                	sinopse2.setVisibility(View.INVISIBLE);
                    
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        });
    }

	// Salva o último canal assistido
    public void SalvaUltimoCanal(String nomeCanal, String urlCanal){
    	 // Overwrites the file with one "name|url" line; MODE_PRIVATE replaces earlier contents.
    	 String FILENAME = "config_ultimo_canal_avancar";
         String string = nomeCanal+"|"+urlCanal;

         try {
        	 // SE O ARQUIVO NÃO EXISTE ELE O CRIA
        	 FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);

        	 fos.write(string.getBytes());
        	 fos.close();
         } catch (Exception e) {
           e.printStackTrace();
         }
    }
    
    // Pega o último canal assistido
    private String LerUltimoCanal(){
    	// Returns the saved "name|url" line, null if the file is empty, or "" if it cannot be
    	// opened.
    	String ultimoCanal = new String();
		try{
			FileInputStream inputStream = openFileInput("config_ultimo_canal_avancar");
	        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);		         
		        
	        ultimoCanal = bufferedReader.readLine();
	        
	        inputStream.close();
	        	       
		}catch(IOException e){
			e.printStackTrace();
		}        
        return ultimoCanal;
    }

	/* Verifica Conexão com a internet */
	public boolean VerificaConexao(){
		// True only if an active network exists and reports itself both available and connected.
		boolean conectado = false;
		//Verificando a conectividade
	    ConnectivityManager conectivtyManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    //Verificando se a internet está ativada ou desativada
	    if(conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()){
	        conectado = true;
	    }else{
	        conectado = false;
	    }
		return conectado;
	}

	/* ================= TASK PARA MANTER O EPG NA TELA POR 5 SEGUNDOS */
	class RemindTask extends TimerTask {

		/**
		 * Runs on the timer thread and posts to the UI thread, because views may only be changed
		 * there; it hides the logo, background and text of the EPG bar.
		 */
		public void run() {

			runOnUiThread(new Runnable() {
		            @Override
		            public void run() {

		            	imgepg = (ImageView) findViewById(R.id.imgepg);
	                	imgepg.setVisibility(View.GONE);

	                	imglogoepg = (ImageView) findViewById(R.id.imglogoepg);
	                	imglogoepg.setVisibility(View.GONE);

	                	epgprog1 = (TextView) findViewById(R.id.prog1);
	                	epgprog1.setVisibility(View.GONE);
	                	epgprog2 = (TextView) findViewById(R.id.prog2);
	                	epgprog2.setVisibility(View.GONE);
	                	epgnrnomecanal = (TextView) findViewById(R.id.nr_nome_canal);
	                	epgnrnomecanal.setVisibility(View.GONE);
		            }
		        });

		}

	}


	// -- PEGA IMAGENS PARA O MENU -- //
	private Runnable LoadMenu = new Runnable() {
	    // Runs the icon download off the UI thread.
	    public void run() {
	    	CarregaIconesMenu();
	    }

	};

	// ------------------ AGENDAMENTO DE PROGRAMAS ---------------------------------


	String[] GradeEpg = {""};

	/**
	 * Blocks until the grid request finishes, drops the last element, and shows the grid as a
	 * checklist with schedule entries already ticked, or a toast when nothing is left.
	 */
	private void GradeEpg(String nome_canal){
		// Chama Thread responsável em ler o txt com a grade de programação para o canal atual.
		// Sem resposta, a grade fica vazia
		GradeEpg = new String[] {""};
		// If the request fails, GradeEpg stays {""}, and pop leaves it empty.
		try {
			// Espera a requisição
			GetGradeEpg(nome_canal).join();

		} catch (InterruptedException e) {
				e.printStackTrace();
		}


		// Verifica se tem programção para o canal
		GradeEpg = ArrayHelper.pop(GradeEpg);

		// With the reset value {""}, pop gives length 0, so the toast path runs.
		if (GradeEpg.length > 0){

			new ArrayAdapter<String>(VideoViewActivity.this, R.layout.grade_epg,R.id.nome_programa,GradeEpg);

	        AlertDialog.Builder builder = new AlertDialog.Builder(VideoViewActivity.this, R.style.GradeEpgTheme);
	        // One checkbox state per grid row.
	        final boolean[] checkedItems = new boolean[GradeEpg.length];


			// The schedule is a single line of '@'-separated records.
			String s_agenda = LerAgendaPrograma();
			if (!s_agenda.equals("")){
				String[] as_ag = s_agenda.split("@");
				for(int i=0; i<GradeEpg.length; i++){
					for(int j=0; j<as_ag.length; j++){
						String aux[] = GradeEpg[i].split("-");
						// A row "20:00 - Jornal" is ticked if any record contains both "20:00" and
						// "Jornal".
						if (as_ag[j].contains(aux[0].trim()) && as_ag[j].contains(aux[1].trim())){
							checkedItems[i] = true;
							break;
						}
						else{
							checkedItems[i] = false;
						}
					}

				}
			}
			else{
				for(int i=0; i<GradeEpg.length; i++){
					checkedItems[i] = false;
				}
			}



	        builder.setMultiChoiceItems(GradeEpg, checkedItems,
	                new DialogInterface.OnMultiChoiceClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int which,boolean isChecked) {


	                	   // Rows are split on '-': aux[0] is the time part with its trailing
	                	   // space, aux[1] the programme name.
	                	   final String aux[] = GradeEpg[which].split("-");
							final String hora = aux[0];
							final String canal = canalSelected.trim().replace(" ","");
							final String urlCanal = urlCanalSelected;
							final String programa = aux[1];

	                	   // Ticking appends a record; unticking removes the first record that
	                	   // matches exactly.
	                	   if(isChecked) {

	                		   GravaAgendaPrograma(hora, canal, programa, urlCanal);

	                		  } else if(!isChecked) {
			                		 // PROCURA O ITEM DESMARCADO NA AGENDA E O REMOVE
			                		  String[] arr_ag = LerAgendaPrograma().split("@");
			                		  int index = -1;
    	                		  for(int i=0; i < arr_ag.length; i++){
			                			  // The match rebuilds the record the same way
			                			  // GravaAgendaPrograma writes it, so it needs the same
			                			  // channel and URL as when it was ticked.
			                			  if (arr_ag[i].equals(hora+"|"+canal+"|"+programa+"|"+urlCanal)){
			                				  index = i;
			                				  break;
			                			  }
			                		  }
			                		  if (index != -1){
			                			  RetiraProgramaAgenda(index);
			                		  }

	                		  }

	                }});
	        // The selector colours the focused row.
	        alertaGrade = builder.create();
			alertaGrade.getListView().setSelector(R.color.item_color_menu);
			alertaGrade.show();

			alertaGrade.getWindow().setGravity(Gravity.RIGHT);

	        // MANTER AS PROPORÇÕES DA JANELA DO MENU DE DEPENDENDO DO TAMANHO DA TELA
	        final Rect displayRectangle = new Rect();
	        final Window window = VideoViewActivity.this.getWindow();
	        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
			// The grid takes 60% of the visible width: 1920 px gives 1152 px.
			alertaGrade.getWindow().setLayout((int) (displayRectangle.width() * 0.6f), alertaGrade.getWindow().getAttributes().height);

	         // MONITORA EVENTOS NO MENU
	         DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

	             // onKey now is called twice when the button is pressed
	             @Override
	             public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent KEvent) {


	             // Key-up DPAD_LEFT closes the grid, returning to the menu on the left.
	             if (KEvent.getAction() != KeyEvent.ACTION_DOWN) {
	                 switch (keyCode) {
	                  case KeyEvent.KEYCODE_DPAD_LEFT: {
	                	  if(alertaGrade.isShowing()){
	                		  alertaGrade.dismiss();
	                	  }
	                       break;
	                   }
	                 }
	               }
	             return false;
	             }
	        };


			alertaGrade.setOnKeyListener(keylistener);

		}else{
			Toast.makeText(getApplicationContext(), "Programação indisponível para este canal!",Toast.LENGTH_LONG).show();
		}



	}

	/**
	 * Starts and returns a thread that downloads the grid for one channel, removes "<br>" tags and
	 * stores the '@'-split text in GradeEpg; the caller's join makes that write visible before the
	 * array is read.
	 */
	private Thread GetGradeEpg(String nome_canal){
    	// Pega a Programação do Canal

    	Thread t = new Thread(new Runnable() {
		    public void run() {
		    	try{

                	String nomecanal = nome_canal.trim();
                    	nomecanal = nomecanal.replace(" ","");

                    	String responseGradeEpg = "";

	             		URL url = new URL(server1+"/epg/grade_epg/get_grade_epg.php?nome_canal="+nomecanal.trim().replace(" ",""));

	                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
	                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

	                    String s;
	                    while ((s=reader.readLine())!=null) {
	                        responseGradeEpg+=s;
	                    }

	                    urlConnection.disconnect();

	                    // Tags are removed before splitting, so no row keeps markup.
	                    responseGradeEpg = responseGradeEpg.replace("<br>","");
	                    // PEGA DO SERVIDOR A GRADE, COLOCA NO ARRAY
	                    GradeEpg = responseGradeEpg.split("@");


	         		}catch (IOException e) {
						e.printStackTrace();

					}
		    }            		            		
		});
		t.start();
		return t;
	}

	//---------------------------------
	TimerTask timerTask_agendamento = new TimerTask() {
	     @Override
	     public void run() {
	        // The check touches dialogs and the player, so it runs on the UI thread.
	        runOnUiThread(new Runnable() {
               public void run() {
                   RodaAgendamentoPrograma();
               }
           });
	     }
	 };

	/**
	 * Rewrites the whole schedule file with the new record appended. On the first save the array
	 * starts as one null slot, so the file becomes "null@record@"; this placeholder is why
	 * RodaAgendamentoPrograma starts at index 1.
	 */
	private void GravaAgendaPrograma(String hora, String canal, String programa, String urlCanal){
		 String FILENAME = "config_agendamento_avancar";
		 // hora|canal|programa|url
		 String arquivo = hora+"|"+canal+"|"+programa+"|"+urlCanal;
		 String array_agenda[];
		 String agenda = LerAgendaPrograma();
		 if (!agenda.equals("")){
			 array_agenda = agenda.split("@");
		 }else{
			 array_agenda = new String[1];
		 }

		 array_agenda = ArrayHelper.push(array_agenda, arquivo);

		 // Empties the file first, so the append loop below writes each record once.
		 LimpaAgendaPrograma();

		 for(int i=0; i < array_agenda.length; i++){
			 try {
			        // SE O ARQUIVO NÃO EXISTE ELE O CRIA
			        FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_APPEND);

			        // Each write reopens the file in append mode and adds one record followed by
			        // '@'.
			        fos.write((array_agenda[i]+"@").getBytes());
			        fos.close();
		     } catch (Exception e) {
		       e.printStackTrace();
		     }

		 }

	}

	/**
	 * Reads the schedule's single line, or returns "" when the file is missing or empty.
	 */
	private String LerAgendaPrograma(){
	    	String agenda = new String();
			try{
				FileInputStream inputStream = openFileInput("config_agendamento_avancar");
		        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		        agenda = bufferedReader.readLine();

		        inputStream.close();

			}catch(IOException e){
				e.printStackTrace();
			}
			if (agenda == null){
				agenda = "";
			}

	        return agenda;
	 }

	/**
	 * Truncates the schedule file by writing nothing in private mode.
	 */
	private void LimpaAgendaPrograma(){
		String FILENAME = "config_agendamento_avancar";

	    String string = "";

	    try {
	   	 // SE O ARQUIVO NÃO EXISTE ELE O CRIA
	   	 FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);

	   	 fos.write(string.getBytes());
	   	 fos.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	}

	/**
	 * Removes the record at index in the '@'-split schedule, the placeholder counted as index 0,
	 * then writes the rest back with a trailing '@' after each.
	 */
	private void RetiraProgramaAgenda(int index){
		 String FILENAME = "config_agendamento_avancar";
		 // hora|canal|programa|url
		 String array_agenda[] = LerAgendaPrograma().split("@");
		 List<String> lista_agenda = new ArrayList<String>(Arrays.asList(array_agenda));

		 // remove(int) deletes by position, matching the index found in the grid handler.
		 lista_agenda.remove(index);

		 LimpaAgendaPrograma();

		 for(int i=0; i < lista_agenda.size(); i++){
			 try {
			        // SE O ARQUIVO NÃO EXISTE ELE O CRIA
			        FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_APPEND);

			        fos.write((lista_agenda.get(i)+"@").getBytes());
			        fos.close();
		        } catch (Exception e) {
		          e.printStackTrace();
		        }

		}

	}

	/**
	 * Fixed-size array helpers that return new arrays and leave the input unchanged.
	 */
	public static class ArrayHelper {

		public static <T> T[] push(T[] arr, T item) {
		    // Copies into an array one longer and puts item in the last slot.
		    T[] tmp = Arrays.copyOf(arr, arr.length + 1);
		    tmp[tmp.length - 1] = item;
		    return tmp;
		}

		public static <T> T[] pop(T[] arr)  {
		   // Copies all but the last element; an empty input gives a negative length, which
		   // Arrays.copyOf rejects.
		   T[] tmp = Arrays.copyOf(arr, arr.length - 1);
		    return tmp;
		}
	}


	// RODA AGENDAMENTO
	private void RodaAgendamentoPrograma(){

		// TESTA SE A DATA ATUAL É IGUAL A QUE TEM AGENDADA, SE FOR ENTÃO RODA

		Date date = Calendar.getInstance().getTime();

		// The year is added because records hold only day and month before the time.
		DateFormat dateFormatAno = new SimpleDateFormat("yyyy");
		String ano  = dateFormatAno.format(date);

		DateFormat dateFormatDataAtual = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String dataAtual  = dateFormatDataAtual.format(date);

	 	AlertDialog.Builder builder = new AlertDialog.Builder(this);


	 	String agenda = LerAgendaPrograma();

	 	if(!agenda.equals("")){
	 		String[] array_agenda = agenda.split("@");
		 	// Starts at 1 to skip the placeholder in slot 0.
		 	for(int i=1; i < array_agenda.length; i++ ){
		 		// Obtem a data do programa agendado
		 		String[] aux = array_agenda[i].split("-");
		 		String aux2[] = aux[0].split(" ");
		 		// "dd/MM HH:mm:ss" before the first '-' becomes "dd/MM/<current year> HH:mm:ss",
		 		// the format of dataAtual.
		 		aux[0] = aux2[0]+"/"+ano+" "+aux2[1];



		 		// Exact match to the second, so a record fires only in the tick whose formatted
		 		// time equals it.
		 		if (aux[0].equals(dataAtual)){
		 			// Obtem os dados para montar o autoplay do programa
		 			String[] d_canal = array_agenda[i].split("\\|");

				 		// Setting Dialog Message
				        builder.setMessage("O Programa "+d_canal[2]+" esta agendado para as "+d_canal[0]+" no canal "+d_canal[1]+". Deseja Assistir?");

				        // Setting Dialog Title
				        builder.setTitle("Nexo TV");

				        // Setting Positive "Yes" Button
				        final int finalI = i;
				        // Record fields split on '|' are time, channel, programme and URL.
				        builder.setPositiveButton("SIM",
				                new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog,int id) {

				                    	 // Yes plays the record's URL and sets nome_Canal to its
				                    	 // space-stripped channel name.
				                    	 String[] dados_canal = array_agenda[finalI].split("\\|");
				                    	 // Roda o autoplay do programa agendado
	 	        							nome_Canal = dados_canal[1];
	 	        							VideoURL = dados_canal[3];

	 	        							rodaStreaming();

				                    }
				                });

				        // Setting Negative "NO" Button
				        builder.setNegativeButton("NÃO",
				                new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int which) {
				                    }
				                });

				        AlertDialog dialog = builder.create();
				          // Showing Alert Message
				        dialog.show();
				        // At most one prompt per tick; later matching records are not checked in
				        // that tick.
				        return;
		 		}
		 	}
	 	}

	}



	// -------------------- FIM AGENDAMENTO DE PROGRAMAS -------------------------------

    public static class DoubleClick {
    
	    /**
	     * Static state set by the menu click handler: Canal is the last picked name and vezes
	     * counts picks.
	     */
	    public static long hora = 0;
	    public static String Canal = "";
	    public static int vezes = 0;
	
	}

}
