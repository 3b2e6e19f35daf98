/*
 * Runs the startup screen. On a connected device it reads a locally stored activation code and
 * asks the server whether that code is active. If it is not, the screen shows the token with a
 * contact tooltip and polls every second. If it is, the screen fetches a notification and the
 * channel playlist, then opens VideoViewActivity. Network work runs on background threads, and
 * screen updates go through runOnUiThread. The playlist lands in the static
 * TelaLoginActivity.ListaCanais.Lista, and GetCanal must split it into Canais and UrlCanais before
 * the video screen starts.
 */
package com.renlezo.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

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
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TelaInicialPosActivity extends Activity {

	/**
	 * Channel names parsed by GetCanal; index i pairs with UrlCanais[i].
	 */
	static String[] Canais;
	static String[] UrlCanais;

	private ProgressBar pb;
	TextView statusCarregamento;
	private GoogleApiClient client;
	/**
	 * Base URL for the activation and notification endpoints; the playlist and logo addresses are
	 * written out separately in GetLista and CarregaIconesMenu.
	 */
	private String server1 = "http://203.0.113.10:8580/app";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allows network calls on any thread, including the UI thread where VerificaAtivacao runs
		// when the timer fires.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Tirar carregando da tarefa
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		// Remove titulo
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fixa o app sem barra de notificacoes
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Must come after the requestWindowFeature calls, because Android rejects feature requests
		// once content has been set.
		setContentView(R.layout.telainicialpos);
		pb = (ProgressBar) findViewById(R.id.pbLoading);
		statusCarregamento = (TextView) findViewById(R.id.status);
		
		
		// Tela principal
		final boolean conectado = VerificaConexao();
		if (conectado) {
			new Thread(new Runnable() {
				public void run() {
					String codigoAtivacao = LerCodigoAtivacao();
					codigoAtivacao = codigoAtivacao.trim();
					final TextView statusCodigoAtivacao1 = (TextView) findViewById(R.id.mensagemCodigoAtivacao1);
					final TextView statusCodigoAtivacao2 = (TextView) findViewById(R.id.mensagemCodigoAtivacao2);
					final TextView statusCodigoAtivacao3 = (TextView) findViewById(R.id.mensagemCodigoAtivacao3);
					final TextView msgContato = (TextView) findViewById(R.id.textView8);
					
					// An empty result (no file or an empty first line) means no token was ever
					// requested, so control goes to the request branch.
					if (!codigoAtivacao.equals("")) {
						// The stored format is "code|pos": "ABC123|pos" gives posFim 6 and
						// codigoAtivacao1 "ABC123". Without a "|", indexOf returns -1, substring
						// throws, and the outer catch ends the thread.
						int posFim = codigoAtivacao.indexOf("|");
						final String codigoAtivacao1 = codigoAtivacao.substring(0, posFim);
						String response = "";
						try {
							URL url = new URL(server1+"/php/verificacodigoativacao_teste2.php?verificacodigoativacao=verificacodigoativacao&codigoativacao=" + codigoAtivacao1);
							HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
								InputStream in = new BufferedInputStream(urlConnection.getInputStream());
								BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
								String s;
								while ((s = buffer.readLine()) != null) {
									response += s;
								}
								urlConnection.disconnect();
								// Pipe-separated reply where field 0 is the status. For status
								// "0", field 1 is contact text and field 2 the token, so
								// "0|contato|XYZ" shows XYZ.
								final String[] aux = response.split("\\|");

								runOnUiThread(new Runnable() {
									public void run() {
										// Status "1" clears the token and contact labels; "2"
										// leaves the screen as it is but still proceeds to loading
										// below.
										if (aux[0].equals("1")){
											statusCodigoAtivacao2.setText("");
											msgContato.setText("");
										}
										else if (aux[0].equals("0")){
											statusCodigoAtivacao2.setText("Token:");
											statusCodigoAtivacao3.setText(aux[2]);
												new SimpleTooltip.Builder(getApplicationContext())
											.anchorView(statusCodigoAtivacao3)
											.text("Fale conosco para ativar! "+aux[1])
											.gravity(Gravity.TOP)
											.animated(true)
											.transparentOverlay(false)
											.build()
											.show();
		
											// Polling starts only for status "0". Each tick calls
											// VerificaAtivacao until it sees status "1" and
											// cancels the task.
											final Timer timer_verificacao = new Timer();
											timer_verificacao.scheduleAtFixedRate(timerTask_ativacao,1000,1000);
										}
									}
								});
								
								// Runs on the worker thread alongside the UI runnable above,
								// reading the same aux array.
								if (aux[0].equals("1") || aux[0].equals("2")) {
									// Verifica notificacao
									url = new URL(server1+"/php/verificanotificacao.php?verificanotificacao");
									urlConnection = (HttpURLConnection) url.openConnection();
									in = new BufferedInputStream(urlConnection.getInputStream());
									buffer = new BufferedReader(new InputStreamReader(in));
									String response2="";
									String s2;
									while ((s2 = buffer.readLine()) != null) {
										response2 += s2;
									}
									urlConnection.disconnect();

									// An empty notification body goes straight to loading. Any
									// text is shown through Popup, whose button performs the same
									// loading sequence.
									if (response2.equals("")) {
										try {
											MudaStatus("Iniciando o Avançar TV...");
											// The 3-second pause keeps the status text visible
											// before the playlist download starts.
											Thread.sleep(3000);

											GetCanal();
											
											MudaStatus("Tudo Pronto, vamos começar!");
											// Set before the video screen is started; every path
											// to VideoViewActivity in this class uses 2.
											VideoViewActivity.canalInicial = 2;
											Intent myIntent = new Intent(
													TelaInicialPosActivity.this,
													VideoViewActivity.class);
											startActivity(myIntent);
											// Finishing takes this screen off the back stack, so
											// Back from the video does not return here.
											TelaInicialPosActivity.this.finish();

										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									} else {
										Popup(response2, codigoAtivacao1);
									}
								}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
							// Solicito o codigo de ativacao
							String response2 = "";
							try {
								URL url2 = new URL(server1+"/php/solicitaativacao.php?solicitacaoAtivacao=solicitacaoAtivacao");
								HttpURLConnection urlConnection2 = (HttpURLConnection) url2.openConnection();
									InputStream in2 = new BufferedInputStream(urlConnection2.getInputStream());
									BufferedReader buffer2 = new BufferedReader(new InputStreamReader(in2));
									String s2;
									while ((s2 = buffer2.readLine()) != null) {
										response2 += s2;
									}
				
									urlConnection2.disconnect();
									// Here field 0 is the contact text and field 1 the new token.
									// The token is saved before it is shown, so the next launch
									// takes the verification branch.
									final String[] aux2 = response2.split("\\|");
									SalvaCodigoAtivacao(aux2[1]);

									runOnUiThread(new Runnable() {
										public void run() {
											statusCodigoAtivacao2.setText("Token:");
											statusCodigoAtivacao3.setText(aux2[1]);
												new SimpleTooltip.Builder(getApplicationContext())
											.anchorView(statusCodigoAtivacao3)
											.text("Fale conosco para ativar! "+aux2[0])
											.gravity(Gravity.TOP)
											.animated(true)
											.transparentOverlay(false)
											.build()
											.show();

											final Timer timer_verificacao = new Timer();
											timer_verificacao.scheduleAtFixedRate(timerTask_ativacao,1000,1000);
										}
									});
							} catch (Exception e) {
								e.printStackTrace();
						}
					}
				}
			}).start();			
			// Built only on the connected path; onStart and onStop use this client.
			client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		} else {
			Intent myIntent = new Intent(TelaInicialPosActivity.this,TelaSemConexao.class);
			startActivity(myIntent);
			TelaInicialPosActivity.this.finish();
		}
	}

	/**
	 * One shared task instance, scheduled in at most one branch per onCreate. Cancelling it in
	 * VerificaAtivacao stops all further ticks.
	 */
	TimerTask timerTask_ativacao = new TimerTask() {
		@Override
		public void run() {
			// Each tick runs VerificaAtivacao on the UI thread, so its HTTP request and sleep run
			// there too, which the thread policy set in onCreate permits.
			TelaInicialPosActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					TelaInicialPosActivity.this.VerificaAtivacao();
				}
			});

		}
	};
	

	/**
	 * The dialog is built and shown on the UI thread. The button starts a new thread because
	 * GetCanal joins the download thread and the sequence sleeps for 3 seconds.
	 */
	public void Popup(String msg, final String codigoAtivacao) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		new Thread() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						builder.setMessage(msg);
						builder.setTitle("Avançar TV");
						builder.setPositiveButton("Continuar >>",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// A espera e a lista correm fora da thread da tela
										new Thread() {
											public void run() {
												try {
													MudaStatus("Iniciando o Avançar TV...");
													Thread.sleep(3000);

													GetCanal();
			
													MudaStatus("Tudo Pronto, vamos começar!");
													VideoViewActivity.canalInicial = 2;
													Intent myIntent = new Intent(TelaInicialPosActivity.this,VideoViewActivity.class);
													startActivity(myIntent);
													TelaInicialPosActivity.this.finish();
			
												} catch (InterruptedException e1) {
													e1.printStackTrace();
												}
											}
										}.start();
									}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				});
			}
		}.start();
	}		

	/**
	 * Walks playlist entries from index 2 and, for each one, downloads a PNG named after its
	 * channel. Each logo is added to ListaLogosCanais.imgidList as a Drawable, or the bundled icon
	 * is added if the download fails. The file name is the text after the first "-" in the
	 * space-stripped name: " 01 - CANAL " becomes "01-CANAL", then "CANAL". An entry without "-"
	 * throws ArrayIndexOutOfBounds.
	 */
	private void CarregaIconesMenu() throws InterruptedException {
		MudaStatus("Aguarde um instante...");
		String[] canais = TelaLoginActivity.ListaCanais.Lista.split("#");
		int qtdCanais = canais.length;
		for (int ii=2;ii<qtdCanais;ii++){
			String nomeCanal = getNomeCanal(canais[ii]).trim().replace(" ", "");
			String[] aux = nomeCanal.split("-");
			nomeCanal = aux[1];
			InputStream is = null;
			try {
				// A "?" in the path would start the URL query, so that entry maps to a plain name.
				if (nomeCanal.equals("COMOUSAR?")){
					nomeCanal = "COMOUSAR";
				}
				is = (InputStream) new URL("http://203.0.113.10:8580/app/logos_menu/"+nomeCanal+".png").getContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Waits one second per channel, so loading takes at least as many seconds as there are
			// channels.
			Thread.currentThread().sleep(1000);
			if (is!=null){
				Drawable d = Drawable.createFromStream(is, "src name");
				ListaLogosCanais.imgidList.add(d);
			}else{
				Drawable d = null;
				// The two-argument getDrawable needs Lollipop. Older devices add null, which still
				// keeps list positions aligned with channels.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					d = getResources().getDrawable(R.drawable.icone_avancar, TelaInicialPosActivity.this.getTheme());
				}
				ListaLogosCanais.imgidList.add(d);
			}
		}
	}

	private String getNomeCanal(String canal) {
		int iniNome = canal.indexOf(",") + 1;
		int fimNome = canal.indexOf("http");
		String nomeCanal = canal.substring(iniNome, fimNome);
		return nomeCanal;
	}

	/**
	 * Safe to call from worker threads, since the label is set on the UI thread.
	 */
	public void MudaStatus(final String status){
		//Altera o status do progresso
		runOnUiThread(new Runnable() {
			public void run() {
				statusCarregamento.setText(status);
			}
		});
	}
	
	
	/**
	 * Replaces the whole file in app-private storage. LerCodigoAtivacao and GetLista read it back
	 * and cut at "|".
	 */
	public void SalvaCodigoAtivacao (String codigoAtivacao){
		String FILENAME = "config_avancar";
		String string = codigoAtivacao+"|pos";
	    try {
	    	  FileOutputStream outputStream = openFileOutput(FILENAME, Context.MODE_PRIVATE);
		      outputStream.write(string.getBytes());
		      outputStream.close();
	    	} catch (Exception e) {
	    	  e.printStackTrace();
	    	}
	}
	
	/**
	 * Returns the first line of config_avancar, or "" when the file is missing or empty, which
	 * lets callers test for equals("").
	 */
	public String LerCodigoAtivacao(){
		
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
		if (codigo == null){
			codigo="";
		}
		return  codigo;
}
	
	public void GetCanal(){

		try {
			// Espera a lista chegar inteira
			GetLista().join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		String[] aux = TelaLoginActivity.ListaCanais.Lista.split("#");

		try {
			int cont = 0;
			Canais = new String[aux.length - 2];
			UrlCanais = new String[aux.length - 2];
			for (int i = 2; i < aux.length; i++) {
				String[] aux2 = aux[i].split("http");
				int pos = aux2[0].indexOf(',');
				Canais[cont] = aux2[0].substring(pos + 1);
				UrlCanais[cont] = "http" + aux2[1];
				cont++;
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Starts and returns the download thread so GetCanal can join it. The stored code serves as
	 * both username and password. Lista is reset to "" first, so a failed download leaves it empty
	 * rather than holding an older list.
	 */
	private Thread GetLista() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					String codigoAtivacao = LerCodigoAtivacao();
					int posFim = codigoAtivacao.indexOf("|");
					codigoAtivacao = codigoAtivacao.substring(0, posFim);
					TelaLoginActivity.ListaCanais.Lista = "";
					try {
						URL url = new URL("http://203.0.113.10:8555/get.php?username="+ codigoAtivacao + "&password="+ codigoAtivacao + "&type=m3u&output=mpegts");
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						InputStream in = new BufferedInputStream(urlConnection.getInputStream());
						BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
						String s;
						while ((s = buffer.readLine()) != null) {
							TelaLoginActivity.ListaCanais.Lista += s;
						}
						urlConnection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
		return t;
	}
	

	/**
	 * Called on each timer tick. Any reply other than status "1", including an empty one after a
	 * network error, does nothing, and the next tick retries. On "1" it stops polling and runs the
	 * same load-and-open sequence as the other paths. CLEAR_TOP and NEW_TASK are added to the
	 * video intent.
	 */
	public void VerificaAtivacao() {
		String codigoAtivacao = LerCodigoAtivacao();
		String[] aux = codigoAtivacao.split("\\|");
		codigoAtivacao = aux[0];
		String response = "";
		try {
			URL url = new URL(server1+"/php/verificacodigoativacao_teste2.php?verificacodigoativacao=verificacodigoativacao&codigoativacao=" + codigoAtivacao);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
			String s;
			while ((s = buffer.readLine()) != null) {
				response += s;
			}
			urlConnection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		aux = response.split("\\|");
		if (aux[0].equals("1")) {
			timerTask_ativacao.cancel();
			MudaStatus("Iniciando o Avançar TV...");
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			GetCanal();
			MudaStatus("Tudo Pronto, vamos começar!");

			VideoViewActivity.canalInicial = 2;
			Intent myIntent = new Intent(this, VideoViewActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(myIntent);
			TelaInicialPosActivity.this.finish();
		}
	}

	public static class ListaCanais {
		public static String Lista = "";
	}

	/**
	 * True only when an active network exists and reports itself both available and connected.
	 */
	public boolean VerificaConexao() {
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected()) {
			conectado = true;
		} else {
			conectado = false;
		}
		return conectado;
	}

	/**
	 * Logos in channel order, shared statically and filled by CarregaIconesMenu.
	 */
	public static class ListaLogosCanais {
		public static ArrayList<Drawable> imgidList = new ArrayList<Drawable>();
	}

	/**
	 * Reads config_provedor the same way LerCodigoAtivacao reads its file, returning "" when the
	 * file is missing or empty.
	 */
	public String LerProvedor() {
		String nome = new String();
		try {
			FileInputStream inputStream = openFileInput("config_provedor");
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			nome = bufferedReader.readLine();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (nome == null) {
			nome = "";
		}
		return nome;
	}


	@Override
	public void onStart() {
		super.onStart();
		// The client must be connected before the view action starts; onStop ends the action
		// before disconnecting it.
		client.connect();
		Action viewAction = Action.newAction(Action.TYPE_VIEW,
				"TelaInicial Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.renlezo.tv/http/host/path"));
		AppIndex.AppIndexApi.start(client, viewAction);
	}

	@Override
	public void onStop() {
		super.onStop();
		Action viewAction = Action.newAction(Action.TYPE_VIEW,
				"TelaInicial Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.renlezo.tv/http/host/path"));
		// Ends the same view action started in onStart, and must run before disconnect while the
		// client is still connected.
		AppIndex.AppIndexApi.end(client, viewAction);
		client.disconnect();
	}
}
