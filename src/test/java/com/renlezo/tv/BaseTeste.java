/*
 * Shared base for the Robolectric tests. Before each test it makes sure a ServidorSubstituto is
 * serving a temporary copy of stubs/servidor/dados, sets it as the proxy, and clears the
 * connection-error flag. espera drives the main looper until a condition holds. The other helpers
 * build on it to log in, open the player, read and write the app's private config files, switch
 * connectivity and build expected channel addresses.
 */
package com.renlezo.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.renlezo.tv.servidor.ServidorSubstituto;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** O substituto do servidor (numa copia dos dados) com o proxy apontado para ele, e as esperas. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTeste
{
	/**
	 * Used as the login and as both user segments of canal().
	 */
	static final String CPF = "12345678909";
	/**
	 * Static: the copy and the server are created by the first test only and reused by later ones,
	 * so a test that edits files in dados must restore them.
	 */
	static ServidorSubstituto servidor;
	static Path dados;

	@Before
	public void preparaServidor() throws Exception
	{
		if (servidor == null)
		{
			dados = Files.createTempDirectory("dados");
			// Only regular files are copied below, so every target subdirectory must exist first.
			// logos is the only one created.
			Files.createDirectory(dados.resolve("logos"));
			try (Stream<Path> arquivos = Files.walk(Paths.get("stubs/servidor/dados")))
			{
				for (Path arquivo : (Iterable<Path>) arquivos.filter(Files::isRegularFile)::iterator)
				{
					// The relative path is passed as a string so it resolves against the temporary
					// directory.
					Files.copy(arquivo, dados.resolve(Paths.get("stubs/servidor/dados").relativize(arquivo).toString()));
				}
			}
			servidor = new ServidorSubstituto(dados);
		}
		servidor.usaComoProxy();
		// Reset so that a connection error left by an earlier test does not carry over.
		TelaSemConexao.ErroConexaoVideoView.erroConexao = false;
	}

	/** Roda o que as threads do app mandaram para a thread principal ate a condicao valer. */
	static void espera(BooleanSupplier condicao) throws InterruptedException
	{
		// Gives the condition twenty seconds.
		long limite = System.nanoTime() + 20_000_000_000L;
		while (true)
		{
			// idle runs every task already queued on the main looper, such as the UI updates app
			// threads post with runOnUiThread.
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean())
			{
				return;
			}
			// Fails once the deadline has passed. Otherwise it sleeps 10 ms so background threads
			// can progress before the next pass.
			assertTrue("a condicao nao veio a tempo", System.nanoTime() < limite);
			Thread.sleep(10);
		}
	}

	/** A proxima tela que a atividade abriu, assim que ela a abrir. */
	static Intent proximaTela(Activity tela) throws InterruptedException
	{
		// peek leaves the intent in place so that getNextStartedActivity can then consume it.
		espera(() -> shadowOf(tela).peekNextStartedActivity() != null);
		return shadowOf(tela).getNextStartedActivity();
	}

	static void salva(String arquivo, String conteudo) throws Exception
	{
		try (FileOutputStream saida = RuntimeEnvironment.getApplication().openFileOutput(arquivo, Context.MODE_PRIVATE))
		{
			saida.write(conteudo.getBytes());
		}
	}

	/** A primeira linha de um arquivo de configuracao do app. */
	static String le(Context contexto, String arquivo) throws Exception
	{
		// Returns null for an empty file. The file must exist, or openFileInput throws
		// FileNotFoundException.
		return new BufferedReader(new InputStreamReader(contexto.openFileInput(arquivo))).readLine();
	}

	static void conectado(boolean conectado)
	{
		ConnectivityManager conexao = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null active network info means no connection. Otherwise the app sees a connected Wi-Fi
		// network.
		shadowOf(conexao).setActiveNetworkInfo(conectado ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Login com o CPF: a tela de login abre o player. */
	static Intent login(String cpf) throws InterruptedException
	{
		TelaLoginActivity tela = Robolectric.setupActivity(TelaLoginActivity.class);
		((EditText) tela.findViewById(R.id.campo_cpf)).setText(cpf);
		((Button) tela.findViewById(R.id.btn_login)).performClick();
		return proximaTela(tela);
	}

	static VideoViewActivity abrePlayer() throws InterruptedException
	{
		// Starts the player with the intent the login screen produced, just as after a real login.
		return Robolectric.buildActivity(VideoViewActivity.class, login(CPF)).setup().get();
	}

	/** O endereco que o player (substituto) tem preparado. */
	static String tocando(VideoViewActivity player)
	{
		// Reads the activity's private player field by reflection and returns the URI of the media
		// source it was prepared with.
		SimpleExoPlayer exo = ReflectionHelpers.getField(player, "player");
		return exo.getMediaSource().getUri().toString();
	}

	static String canal(int numero)
	{
		// For example, canal(4) ends in /4.ts with the CPF as both path segments before it.
		return "http://iptv.provedor.example:8555/live/" + CPF + "/" + CPF + "/" + numero + ".ts";
	}
}
