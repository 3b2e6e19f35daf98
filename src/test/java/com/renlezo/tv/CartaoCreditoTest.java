/*
 * Tests the credit-card screen against ServidorSubstituto. An unpaid transaction only shows the
 * refusal. A transaction marked paid saves code|cre and opens the player on that code's first
 * channel, and that player's title then shows the licence answer from the server.
 */
package com.renlezo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CartaoCreditoTest extends BaseTeste
{
	CartaoCreditoActivity tela;

	/** A pagina de pagamento entrega o codigo da transacao ao app. */
	void paga(String codigo)
	{
		// paga calls the JavaScript interface directly, in place of the page calling it.
		tela = Robolectric.setupActivity(CartaoCreditoActivity.class);
		WebView pagina = tela.findViewById(R.id.paginaPagamento);
		assertEquals("http://iptv.tvservice.example/tvapp/php/cartaocredito.php", shadowOf(pagina).getLastLoadedUrl());
		((WebAppInterface) shadowOf(pagina).getJavascriptInterface("Android")).showToast(codigo);
	}

	String status()
	{
		return ((TextView) tela.findViewById(R.id.statusPagamento)).getText().toString();
	}

	@Test
	public void transacaoNaoPagaMostraARecusaENaoAbreNada() throws Exception
	{
		paga("T100");
		// Waited for because the status comes from a network call and is posted back to the UI
		// thread.
		espera(() -> status().equals("Pagamento não aprovado!"));
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	@Test
	public void transacaoPagaAtivaOCodigoComoCreEAbreOPlayer() throws Exception
	{
		// marcaPago must run before paga so that the status query already sees the transaction as
		// paid.
		servidor.marcaPago("T200");
		paga("T200");
		espera(() -> status().equals("Pagamento aprovado!"));

		assertEquals("T200|cre", le(tela, "config_avancar"));
		Intent player = proximaTela(tela);
		assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
		// The channel list was fetched with T200 as the user, so the expected address is canal(1)
		// with the CPF replaced by T200.
		assertEquals(canal(1).replace(CPF, "T200"), tocando(Robolectric.buildActivity(VideoViewActivity.class, player).setup().get()));
	}

	@Test
	public void playerComCodigoCreMostraAExpiracaoDoServidorNoTitulo() throws Exception
	{
		servidor.marcaPago("T300");
		paga("T300");
		VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, proximaTela(tela)).setup().get();
		// The title arrives asynchronously from the server, so it is waited for rather than read
		// at once.
		espera(() -> "Licença não encontrada".equals(player.getTitle().toString()));
	}
}
