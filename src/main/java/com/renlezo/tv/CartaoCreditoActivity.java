/*
 * Runs the credit-card payment screen. It loads the payment page in a WebView with JavaScript
 * enabled and a WebAppInterface bound as "Android". CallAtualizaStatus asks the server for a
 * transaction's status and shows the message on the UI thread. When the flag is "1", it saves the
 * code as code|cre, downloads that code's channel list, and opens VideoViewActivity before
 * finishing. The static CodigoTransacao.tela links the callback to the live screen, so onCreate
 * must have run first.
 */
package com.renlezo.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CartaoCreditoActivity extends Activity
{
	private static final String SERVIDOR = "http://iptv.tvservice.example/tvapp";
	
	TextView statusPagamento;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cartaocredito);
		statusPagamento = (TextView) findViewById(R.id.statusPagamento);
		// Set before the page loads so that a status check triggered from the page finds this
		// screen.
		CodigoTransacao.tela = this;
		
		//A pagina de pagamento entrega o codigo da transacao ao WebAppInterface
		WebView pagina = (WebView) findViewById(R.id.paginaPagamento);
		pagina.getSettings().setJavaScriptEnabled(true);
		pagina.addJavascriptInterface(new WebAppInterface(this), "Android");
		pagina.loadUrl(SERVIDOR + "/php/cartaocredito.php");
	}
	//Final - OnCreate
	
	public static class CodigoTransacao
	{
		static CartaoCreditoActivity tela;
		
		//Consulta o status da transacao; paga: ativa o codigo como "cre" e abre o player
		public static void CallAtualizaStatus(String codigo)
		{
			// Copied to a final local so the Runnable below can use it. tela must already be set.
			final CartaoCreditoActivity atividade = tela;
			try
			{
				// The reply is split on '|'. Field 0 is the paid flag and field 1 is the text to
				// show, so a reply such as 1|Pagamento aprovado! shows that text and opens the
				// player.
				final String[] aux = Baixa(SERVIDOR + "/php/statuscartao.php?codigo=" + URLEncoder.encode(codigo, "UTF-8")).split("\\|");
				// Views may only be changed on the UI thread, so the message is posted there.
				atividade.runOnUiThread(new Runnable()
				{
					public void run()
					{
						atividade.statusPagamento.setText(aux[1]);
					}
				});
				
				// Any flag other than "1" leaves only the message on screen.
				if (aux[0].equals("1"))
				{
					atividade.SalvaCodigoAtivacao(codigo);
					// The transaction code serves as both username and password. The joined reply
					// is stored in TelaLoginActivity.ListaCanais.Lista.
					TelaLoginActivity.ListaCanais.Lista = Baixa("http://203.0.113.10:8686/get.php?username=" + URLEncoder.encode(codigo, "UTF-8") + "&password=" + URLEncoder.encode(codigo, "UTF-8") + "&type=m3u&output=mpegts");
					VideoViewActivity.canalInicial = 2;
					atividade.startActivity(new Intent(atividade, VideoViewActivity.class));
					// finish removes the payment screen from the back stack once the player
					// starts.
					atividade.finish();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	//Le a resposta do servidor com as linhas juntas
	static String Baixa(String endereco) throws IOException
	{
		// readLine drops line breaks, so the lines of the reply are concatenated directly. Callers
		// split on separators rather than on lines.
		String response = "";
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(endereco).openConnection();
		BufferedReader buffer = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		String s;
		while ((s = buffer.readLine()) != null)
		{
			response += s;
		}
		urlConnection.disconnect();
		return response;
	}
	
	public void SalvaCodigoAtivacao(String codigo)
	{
		try
		{
			// MODE_PRIVATE replaces any earlier config_avancar. The content is code|cre, for
			// example T200|cre.
			FileOutputStream outputStream = openFileOutput("config_avancar", Context.MODE_PRIVATE);
			outputStream.write((codigo + "|cre").getBytes());
			outputStream.close();
		}
		catch (Exception e)
		{
			// Failures are only printed, and the caller goes on to open the player anyway.
			e.printStackTrace();
		}
	}
}
//Final - CartaoCreditoActivity
