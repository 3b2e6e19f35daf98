/*
 * Robolectric tests drive the app's entry screens: login, prepaid card, token activation, the
 * no-connection screen, player recovery after a playback error, the tutorial and the demo user.
 * Each test builds an activity, acts on its widgets, and waits with espera for work that finishes
 * later. It then checks the intent of the next started activity, the saved values and the
 * visibility of views. TelaLoginActivity.ListaCanais.Lista is a static field, so its value carries
 * over between tests unless a test sets it first.
 */
package com.renlezo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class TelasEntradaTest extends BaseTeste
{
	@Test
	public void loginValidoSalvaOUsuarioBaixaAListaEAbreOPlayer() throws Exception
	{
		// setupActivity runs create, start and resume, so the form is ready for input before the
		// fields are filled.
		TelaLoginActivity tela = Robolectric.setupActivity(TelaLoginActivity.class);
		((EditText) tela.findViewById(R.id.campo_cpf)).setText(CPF);
		((CheckBox) tela.findViewById(R.id.check_salvar_senha)).setChecked(true);
		Button entrar = tela.findViewById(R.id.btn_login);
		entrar.performClick();

		// The click's work finishes later; the button text turning to "Carregando..." is the sign
		// the test waits on before checking results.
		espera(() -> entrar.getText().toString().equals("Carregando..."));
		// With the save box checked, the CPF is stored as both user and password, joined by "|": a
		// CPF of 123 is saved as "123|123".
		assertEquals(CPF + "|" + CPF, tela.LerUsuarioSenha());
		assertEquals(VideoViewActivity.class.getName(), proximaTela(tela).getComponent().getClassName());
		// The expected prefix has no line breaks, although the server sends the M3U one entry per
		// line, so the list is stored with its lines joined.
		assertTrue(TelaLoginActivity.ListaCanais.Lista.startsWith("#EXTM3U Albdroid TV#EXTINF:-1,1 - Globo HDhttp://"));
	}

	@Test
	public void loginComCpfVazioMostraUsuarioOuSenhaInvalidos() throws Exception
	{
		TelaLoginActivity tela = Robolectric.setupActivity(TelaLoginActivity.class);
		((Button) tela.findViewById(R.id.btn_login)).performClick();

		// The dialog is shown later, so the test waits for it rather than reading
		// getLatestAlertDialog at once.
		espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Usuário ou senha inválidos!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused login must not start any activity.
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	@Test
	public void usuarioSalvoEntraDiretoSemOFormulario() throws Exception
	{
		// Credentials saved under this key before the screen is created make it skip the form and
		// log in by itself.
		salva("config_usuario_senha_avancar_", CPF + "|" + CPF);
		// Seeding an older list lets the last assertion prove that a fresh download replaced it.
		TelaLoginActivity.ListaCanais.Lista = "#EXTM3U Albdroid TV#EXTINF:-1,lista anteriorhttp://x";
		TelaLoginActivity tela = Robolectric.setupActivity(TelaLoginActivity.class);

		assertEquals(View.GONE, tela.findViewById(R.id.campo_cpf).getVisibility());
		assertEquals(View.GONE, tela.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.VISIBLE, tela.findViewById(R.id.progressBar2).getVisibility());
		assertEquals(VideoViewActivity.class.getName(), proximaTela(tela).getComponent().getClassName());
		assertTrue(TelaLoginActivity.ListaCanais.Lista.startsWith("#EXTM3U Albdroid TV#EXTINF:-1,1 - Globo HD"));
	}

	@Test
	public void usuarioSalvoRecusadoVoltaAoFormularioSemAbrirOPlayer() throws Exception
	{
		// A CPF that is not in the user list gets "0" from the login endpoint, which sends the
		// screen back to the form.
		salva("config_usuario_senha_avancar_", "99999999999|99999999999");
		TelaLoginActivity tela = Robolectric.setupActivity(TelaLoginActivity.class);

		espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Usuário ou senha inválidos!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, tela.findViewById(R.id.campo_cpf).getVisibility());
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	@Test
	public void cartaoPrePagoRecusadoMostraAMensagemELimpaOCodigo() throws Exception
	{
		// create() alone stops after onCreate, without start or resume.
		TelaInicialActivity tela = Robolectric.buildActivity(TelaInicialActivity.class).create().get();
		Button ativar = tela.findViewById(R.id.btnAtivar);
		// The click listener is attached only later, so the test waits for it before clicking.
		espera(ativar::hasOnClickListeners);
		((EditText) tela.findViewById(R.id.campoCodigoCartao)).setText("1234 5678");
		ativar.performClick();

		TextView mensagem = tela.findViewById(R.id.mensagemCodigoAtivacao1);
		espera(() -> mensagem.getText().toString().equals("Código inválido ou expirado!"));
		assertEquals(View.INVISIBLE, ativar.getVisibility());
		assertEquals(MainActivity.class.getName(), proximaTela(tela).getComponent().getClassName());
		assertEquals("", tela.LerCodigoAtivacao());
	}

	@Test
	public void codigoPrePagoSalvoERecusadoNaEntradaELimpo() throws Exception
	{
		// The saved code is kept as "code|type"; the type "pre" takes the prepaid check at entry.
		salva("config_avancar", "55555|pre");
		TelaInicialActivity tela = Robolectric.buildActivity(TelaInicialActivity.class).create().get();

		TextView mensagem = tela.findViewById(R.id.mensagemCodigoAtivacao1);
		espera(() -> mensagem.getText().toString().equals("Código inválido ou expirado!"));
		assertEquals(MainActivity.class.getName(), proximaTela(tela).getComponent().getClassName());
		assertEquals("", tela.LerCodigoAtivacao());
	}

	@Test
	public void semTokenSalvoPedeUmTokenSalvaEMostraComADica() throws Exception
	{
		TelaInicialPosActivity tela = Robolectric.setupActivity(TelaInicialPosActivity.class);
		TextView token = tela.findViewById(R.id.mensagemCodigoAtivacao3);
		// The server answers the token request with "contact|six digits", and the screen shows the
		// digits once they arrive.
		espera(() -> token.getText().length() > 0);

		assertEquals("Token:", ((TextView) tela.findViewById(R.id.mensagemCodigoAtivacao2)).getText().toString());
		// The token is saved with the type "pos", so a later start can show it again.
		assertEquals(token.getText() + "|pos", tela.LerCodigoAtivacao());
		// The hint is shown in a popup window whose content is a TextView holding the contact from
		// the same reply.
		TextView dica = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Fale conosco para ativar! (11) 4000-1234", dica.getText().toString());
		// A ativacao segue pendente a cada verificacao
		Thread.sleep(1500);
		espera(() -> true);
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	@Test
	public void tokenSalvoEPendenteVoltaATelaDoToken() throws Exception
	{
		salva("config_avancar", "654321|pos");
		TelaInicialPosActivity tela = Robolectric.setupActivity(TelaInicialPosActivity.class);
		TextView token = tela.findViewById(R.id.mensagemCodigoAtivacao3);

		espera(() -> token.getText().toString().equals("654321"));
		assertEquals("Token:", ((TextView) tela.findViewById(R.id.mensagemCodigoAtivacao2)).getText().toString());
	}

	@Test
	public void semConexaoEsperaAConexaoEVoltaATelaDoToken() throws Exception
	{
		conectado(false);
		TelaInicialPosActivity inicial = Robolectric.buildActivity(TelaInicialPosActivity.class).create().get();
		Intent semConexao = proximaTela(inicial);
		assertEquals(TelaSemConexao.class.getName(), semConexao.getComponent().getClassName());

		TelaSemConexao tela = Robolectric.buildActivity(TelaSemConexao.class, semConexao).setup().get();
		// Uma tela que o usuario deixou ainda sem conexao nao abre mais nada
		TelaSemConexao deixada = Robolectric.buildActivity(TelaSemConexao.class, semConexao).setup().pause().stop().destroy().get();
		Thread.sleep(1500);
		espera(() -> true);
		assertNull(shadowOf(tela).getNextStartedActivity());
		conectado(true);
		// Once connected, only the screen still alive returns to the token screen.
		assertEquals(TelaInicialPosActivity.class.getName(), proximaTela(tela).getComponent().getClassName());
		Thread.sleep(1100);
		espera(() -> true);
		// The check runs after another wait, so a late timer on the destroyed screen would have
		// fired by now.
		assertNull(shadowOf(deixada).getNextStartedActivity());
	}

	@Test
	public void erroDeReproducaoSemConexaoVoltaAoPlayerNoMesmoCanal() throws Exception
	{
		VideoViewActivity player = abrePlayer();
		// 166 is Android's KEYCODE_CHANNEL_UP; from the first channel it moves playback to channel
		// 2.
		player.onKeyDown(166, null);
		assertEquals(canal(2), tocando(player));

		conectado(false);
		// The player is read by reflection from the activity's private field named player.
		SimpleExoPlayer exo = ReflectionHelpers.getField(player, "player");
		// Um ouvinte so, por mais canais que se troque: um erro reinicia o streaming uma vez
		assertEquals(1, exo.getListeners().size());
		// Calling the listener directly raises a playback error while offline.
		exo.getListeners().get(0).onPlayerError(new ExoPlaybackException());
		Intent semConexao = proximaTela(player);
		assertEquals(TelaSemConexao.class.getName(), semConexao.getComponent().getClassName());

		TelaSemConexao tela = Robolectric.buildActivity(TelaSemConexao.class, semConexao).setup().get();
		conectado(true);
		Intent deNovo = proximaTela(tela);
		assertEquals(VideoViewActivity.class.getName(), deNovo.getComponent().getClassName());
		// The intent that reopens the player carries the channel, so the new player resumes
		// channel 2.
		assertEquals(canal(2), tocando(Robolectric.buildActivity(VideoViewActivity.class, deNovo).setup().get()));
	}

	@Test
	public void tutorialFechaDepoisDeCincoSegundos() throws Exception
	{
		TutorialActivity tela = Robolectric.setupActivity(TutorialActivity.class);
		long inicio = System.nanoTime();

		espera(tela::isFinishing);
		// The test only requires more than 4 seconds (4,000,000,000 ns), which leaves a margin
		// below five seconds.
		assertTrue(System.nanoTime() - inicio > 4_000_000_000L);
	}

	@Test
	public void usuarioDemoVoltaEMudaDeCorComOFoco()
	{
		UsuarioDemoActivity tela = Robolectric.setupActivity(UsuarioDemoActivity.class);
		Button voltar = tela.findViewById(R.id.button3);
		assertEquals("Voltar", voltar.getText().toString());

		voltar.getOnFocusChangeListener().onFocusChange(voltar, true);
		// The focus listener sets a ColorDrawable background; gaining and losing focus give two
		// different solid colors.
		assertEquals(0xFFFFFAFA, ((ColorDrawable) voltar.getBackground()).getColor());
		voltar.getOnFocusChangeListener().onFocusChange(voltar, false);
		assertEquals(0xFFBEBEBE, ((ColorDrawable) voltar.getBackground()).getColor());

		assertFalse(tela.isFinishing());
		// Clicking Voltar finishes the activity.
		voltar.performClick();
		assertTrue(tela.isFinishing());
	}
}
