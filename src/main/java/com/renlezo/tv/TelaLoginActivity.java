/*
 * Signs a user in against the server and downloads the channel list before opening the video
 * player. If a saved "user|password" line exists, onCreate hides the form and validates straight
 * away; otherwise the login button starts the same validation. ValidaForaDaTela runs ValidaCliente
 * on a worker thread, which sets the shared status_login flag, and then reads that flag back on
 * the UI thread. When the flag is set, TarefaBaixarLista fills the static ListaCanais.Lista. The
 * player is opened only if that text contains "http"; any failure shows a popup and
 * MostraFormulario restores the form for another try.
 */
package com.renlezo.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import java.net.URLEncoder;

public class TelaLoginActivity extends Activity
{

	/**
	 * Static holder, so the downloaded list stays reachable after this activity finishes; it is
	 * reset to "" before each download.
	 */
	public static class ListaCanais
	{
		public static String Lista = "";
	}
	
	//referencia das views do layout
	TextView label_cpf;
	EditText campo_cpf;
	Button btn_login;
	CheckBox check_salva_senha;
	ProgressBar pb;
	
	/**
	 * Written by ValidaCliente on a worker thread and read on the UI thread in ValidaForaDaTela's
	 * callback.
	 */
	Boolean status_login;


	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tela_login);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		//====================================================================================
		// Tarefa: Vincula Layout com JAVA
		//====================================================================================
	    label_cpf = (TextView) findViewById(R.id.label_cpf);
		btn_login = (Button) findViewById(R.id.btn_login);
		campo_cpf = (EditText) findViewById(R.id.campo_cpf);
		check_salva_senha = (CheckBox) findViewById(R.id.check_salvar_senha); 
		pb = (ProgressBar) findViewById(R.id.progressBar2);
		
		//====================================================================================
		// Tarefa: Valida cliente
		//====================================================================================
	    	    
		status_login = false;
		
		// Usuario salvo: entra direto e baixa a lista de canais
		if(LerUsuarioSenha().equals("") == false)
		{
			// The split pattern is a regex, so the pipe must be escaped; "123|123" gives aux[0] =
			// "123".
			String[] aux = LerUsuarioSenha().split("\\|");
			// The field must be filled before validating, because ValidaForaDaTela and
			// TarefaBaixarLista read the field text, not aux.
			campo_cpf.setText(aux[0]);
			
			ValidaForaDaTela(new Runnable()
			{
				public void run()
				{
					new TelaLoginActivity.TarefaBaixarLista().execute();
				}
			});
			
			
			// Hides the form and shows only the progress bar during the automatic login;
			// MostraFormulario reverses every one of these changes.
			label_cpf.setVisibility(View.GONE);
			campo_cpf.setVisibility(View.GONE);
			btn_login.setVisibility(View.GONE);
			check_salva_senha.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
					
		}

		
		//====================================================================================
		// Tarefa: Ação do BOTAO Login
		//====================================================================================		
		btn_login.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//Camada de controle: a validacao vai ao servidor fora da thread da tela
				btn_login.setEnabled(false);
				// The button is disabled before the thread starts, so repeated clicks do not
				// launch parallel validations; only MostraFormulario enables it again.
				ValidaForaDaTela(new Runnable()
				{
					public void run()
					{
						//Inicio da camada de visão
						btn_login.setText("Carregando...");
						btn_login.setEnabled(false);
						
						// Credentials are saved or cleared only after the server accepted them,
						// and both values come from the same field.
						if (check_salva_senha.isChecked())
				        {
				        	SalvaUsuarioSenha(campo_cpf.getText().toString(), campo_cpf.getText().toString());					        
				        }
						else
						{
							// Clearing leaves an empty file, so the next launch skips the
							// automatic login and shows the form.
							LimpaUsuarioSenha();
						}
						
						//Baixa a lista de canais
						new TarefaBaixarLista().execute();		
					}
				});
				
			}

		});
		//Final - Ação do BOTAO Login
			
		
	}
	//Final - onCreate
	
	//A validacao vai ao servidor fora da thread da tela; aceito, segue na tela; recusado, volta ao formulario
	public void ValidaForaDaTela(final Runnable aceito)
	{
		// The network call runs off the UI thread, and the result comes back through
		// runOnUiThread, because Popup and the view changes must run on the UI thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				ValidaCliente(campo_cpf.getText().toString(), campo_cpf.getText().toString());
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						if(status_login == true)
						{
							aceito.run();
						}
						else
						{
							Popup("Usuário ou senha inválidos!");
							MostraFormulario();
						}
					}
				});
			}
		}).start();
	}
	
	public void ValidaCliente(String cpf, String senha)
	{		
		String response = "";
		// The flag is reset first, so a previous success does not carry over; it stays false on
		// any exception or on any body other than exactly "1".
		status_login = false;
		try
		{
		    // Both values are URL-encoded, so a space becomes "+" and "&" becomes "%26" instead of
		    // splitting the query.
		    URL url = new URL("http://iptv.provedor.example/app/php/mobile/login_cliente.php?usuario=" + URLEncoder.encode(cpf, "UTF-8") + "&senha=" + URLEncoder.encode(senha, "UTF-8"));
		    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
		    BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
			String s;
			
			// readLine drops line breaks, so a body of "1\n" becomes "1" and still matches.
			while((s = buffer.readLine()) != null)
			{
				response += s;
			}
			
			urlConnection.disconnect();
			if(response.equals("1"))
			{
				status_login = true;
			}
			else if(response.equals("0"))
			{
				status_login = false;
			}

		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void GetCanal(String cpf, String senha)
	{		
	}
	
	private void GetLista(final String cpf, final String senha)
	{
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{	
						ListaCanais.Lista = "";
						try
						{
						    URL url = new URL("http://iptv.provedor.example:8555/get.php?username=" + URLEncoder.encode(cpf, "UTF-8") + "&password=" + URLEncoder.encode(senha, "UTF-8") + "&type=m3u&output=mpegts");
						    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
						    BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
							String s;
							
							while((s = buffer.readLine()) != null)
							{
								ListaCanais.Lista += s;
							}
							urlConnection.disconnect();
							

						}
						catch(Exception x)
						{
							x.printStackTrace();
						}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}			
		});
		t.start();
	}
	
	/**
	 * onPreExecute runs on the UI thread and captures the input, doInBackground fills
	 * ListaCanais.Lista, and onPostExecute decides on the UI thread what to do with it.
	 */
	class TarefaBaixarLista extends AsyncTask<Void, Void, String>
	{
		private String cpf = "";
		private String senha = "";
		@Override protected void onPreExecute()
		{
			// The text is read here rather than in doInBackground, so that the background step
			// never touches views.
			cpf = campo_cpf.getText().toString();
			senha = campo_cpf.getText().toString();
			ListaCanais.Lista = "";
		}

		@Override protected String doInBackground(Void... params)
		{
			try
			{
			    // Lines are appended without separators, so the whole list ends up as one unbroken
			    // string.
			    URL url = new URL("http://iptv.provedor.example:8555/get.php?username=" + URLEncoder.encode(cpf, "UTF-8") + "&password=" + URLEncoder.encode(senha, "UTF-8") + "&type=m3u&output=mpegts");
			    HttpURLConnection con = (HttpURLConnection) url.openConnection();
			    
			    InputStream is = con.getInputStream();
				BufferedReader reader = null;
				try
				{
				  reader = new BufferedReader(new InputStreamReader(is));
				  String linha = null;
				  while ((linha = reader.readLine()) != null)
				  {
				    ListaCanais.Lista += linha;
				  }
				}
				catch (IOException e)
				{
				  e.printStackTrace();
				}
				finally
				{
				  if (reader != null)
				  {
				    try
				    {
				      reader.close();
				    }
				    catch (IOException e)
				    {
				      e.printStackTrace();
				    }
				  }
				}				
			}
			catch(Exception x)
			{
				x.printStackTrace();
			}
		
			// The return value is unused; the outcome is carried only by ListaCanais.Lista.
			return "";
		}

		@Override protected void onPostExecute(String resultado)
		{			
			//Nenhum canal na lista (falha ao baixar): avisa e volta ao formulario
			if(ListaCanais.Lista.contains("http") == false)
			{
				Popup("Não foi possível baixar a lista de canais!");
				MostraFormulario();
				return;
			}
			VideoViewActivity.canalInicial = 2;
			Intent myIntent = new Intent(TelaLoginActivity.this, com.renlezo.tv.VideoViewActivity.class);
			startActivity(myIntent);
			// finish removes the login screen from the back stack, so Back from the player does
			// not return here.
			finish();
		}

	}
		
	/**
	 * Shows a dialog with a single OK button whose handler is empty, so pressing it only dismisses
	 * the dialog.
	 */
	public void Popup(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setMessage(msg);
		  builder.setTitle("Exemplo Play");
		  builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		  {
		    public void onClick(DialogInterface dialog, int id)
		    {
		      
		    }
		  });
		  
		  AlertDialog dialog = builder.create();
		  dialog.show();
	}
	
	//Mostra o formulario de login pronto para outra tentativa
	public void MostraFormulario()
	{
		label_cpf.setVisibility(View.VISIBLE);
		campo_cpf.setVisibility(View.VISIBLE);
		btn_login.setVisibility(View.VISIBLE);
		check_salva_senha.setVisibility(View.VISIBLE);
		pb.setVisibility(View.GONE);
		// Restores the label from the string resource, undoing "Carregando...", and re-enables the
		// button.
		btn_login.setText(R.string.entrar);
		btn_login.setEnabled(true);
	}
	
	/**
	 * Stores "usuario|senha" as one line in app-private storage; a '|' inside the user value would
	 * shift the fields when LerUsuarioSenha's result is split.
	 */
	public void SalvaUsuarioSenha(String usuario, String senha)
	{
        String FILENAME = "config_usuario_senha_avancar_";
        String string = usuario +"|" +senha;
        
        FileOutputStream fos;
		try
		{
			// MODE_PRIVATE replaces any existing content rather than appending to it.
			fos = openFileOutput(FILENAME, MODE_PRIVATE);
	        fos.write(string.getBytes());
	        fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public String LerUsuarioSenha()
	{
	    //Read text from file
        String codigo = new String();
        
        try
        {
            // A missing file throws FileNotFoundException, which is an IOException; it is caught
            // here and codigo stays empty.
            FileInputStream  fIn = openFileInput("config_usuario_senha_avancar_");
            InputStreamReader isr = new InputStreamReader(fIn);
            BufferedReader br = new BufferedReader(isr);
            codigo = br.readLine();
            fIn.close();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        }
        
        // readLine returns null on an empty file, so the result is turned into "" and callers can
        // test it with equals("").
        if(codigo == null)
        {
        	codigo = "";
        }
        
        return codigo;
}
	
	/**
	 * Writes an empty file instead of deleting it; LerUsuarioSenha then returns "".
	 */
	public void LimpaUsuarioSenha()
	{
        String FILENAME = "config_usuario_senha_avancar_";
        String string = "";
        
        FileOutputStream fos;
		try
		{
			fos = openFileOutput(FILENAME, MODE_PRIVATE);
	        fos.write(string.getBytes());
	        fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
				
	
}
//Final - TelaLoginActivity
