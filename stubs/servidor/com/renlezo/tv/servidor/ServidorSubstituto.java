// Substituto (stand-in) dos servidores do provedor, que nao podem ser tidos aqui. Escuta em 127.0.0.1
// e responde pelo caminho, so, aos pedidos com URI absoluta que o proxy HTTP da JVM lhe manda:
// - login (substituto simples): "1" para um usuario de dados/usuarios.txt, senao "0";
// - conteudo (substituto pequeno e funcional), calculado de dados/ e do relogio: a lista M3U, os
//   logos, o EPG de agora, a grade do dia, as notificacoes e o catalogo on demand;
// - licenca (cartao, validade, token): sempre recusa; um token pedido fica pendente;
// - cobranca (cartao de credito): nenhuma transacao esta paga; so a chamada do proprio teste a
//   marcaPago marca uma.
package com.renlezo.tv.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ServidorSubstituto
{
	private static final String CONTATO = "(11) 4000-1234";
	private static final String RECUSA = "0|Código inválido ou expirado!";

	private final Path dados;
	private final HttpServer servidor;
	private final Set<String> pagos = ConcurrentHashMap.newKeySet();
	private final Random aleatorio = new Random();

	/** Sobe o servidor numa porta livre de 127.0.0.1, com os arquivos da pasta dados. */
	public ServidorSubstituto(Path dados) throws IOException
	{
		this.dados = dados;
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servidor.createContext("/", this::responde);
		servidor.setExecutor(Executors.newCachedThreadPool());
		servidor.start();
	}

	/** Aponta o proxy HTTP da JVM para este servidor: os enderecos fixos do app chegam aqui. */
	public void usaComoProxy()
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
	}

	/** So para testes: a transacao passa a constar como paga. */
	public void marcaPago(String codigo)
	{
		pagos.add(codigo);
	}

	private void responde(HttpExchange troca) throws IOException
	{
		String caminho = troca.getRequestURI().getPath();
		String arquivo = caminho.substring(caminho.lastIndexOf('/') + 1);
		Map<String, String> p = parametros(troca.getRequestURI().getRawQuery());
		String texto;
		switch (arquivo)
		{
			case "login_cliente.php":
				texto = usuarios().contains(p.get("usuario")) ? "1" : "0";
				break;
			case "get.php":
				texto = listaM3u(p.get("username"));
				break;
			case "epg_z.php":
				envia(troca, logo(p.get("nome_canal")), "application/octet-stream");
				return;
			case "epg_z3_teste.php":
				texto = epgAgora(p.get("nome_canal"));
				break;
			case "get_grade_epg.php":
				texto = gradeDoDia(p.get("nome_canal"));
				break;
			case "verificanotificacao.php":
			case "verificanotificacaocliente.php":
				texto = le("notificacao.txt").trim();
				break;
			case "ondemand.php":
				texto = String.join("@", linhas("ondemand.txt"));
				break;
			case "cartaocredito.php":
				envia(troca, paginaPagamento().getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
				return;
			case "statuscartao.php":
				texto = pagos.contains(p.get("codigo")) ? "1|Pagamento aprovado!" : "0|Pagamento não aprovado!";
				break;
			case "validacodigocartao.php":
				texto = RECUSA;
				break;
			case "verificavalidade.php":
				texto = p.containsKey("getexpiracao") || p.containsKey("getexpiracaocre") ? "Licença não encontrada" : RECUSA;
				break;
			case "solicitaativacao.php":
				texto = CONTATO + "|" + String.format("%06d", aleatorio.nextInt(1000000));
				break;
			case "verificacodigoativacao_teste2.php":
				texto = "0|" + CONTATO + "|" + p.get("codigoativacao");
				break;
			default:
				// logos_menu/NOME.png
				envia(troca, caminho.contains("/logos_menu/") ? logo(arquivo.replaceAll("\\.png$", "")) : null, "application/octet-stream");
				return;
		}
		envia(troca, texto.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
	}

	// Sem corpo: 404
	private static void envia(HttpExchange troca, byte[] corpo, String tipo) throws IOException
	{
		troca.getResponseHeaders().set("Content-Type", tipo);
		troca.sendResponseHeaders(corpo == null ? 404 : 200, corpo == null ? -1 : corpo.length);
		if (corpo != null)
		{
			try (OutputStream saida = troca.getResponseBody())
			{
				saida.write(corpo);
			}
		}
		troca.close();
	}

	private static Map<String, String> parametros(String query)
	{
		Map<String, String> p = new HashMap<>();
		if (query != null)
		{
			for (String par : query.split("&"))
			{
				String[] kv = par.split("=", 2);
				p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return p;
	}

	private String le(String nome) throws IOException
	{
		Path arquivo = dados.resolve(nome);
		return Files.exists(arquivo) ? Files.readString(arquivo) : "";
	}

	private List<String> linhas(String nome) throws IOException
	{
		List<String> linhas = new ArrayList<>();
		for (String linha : le(nome).split("\n"))
		{
			if (!linha.isBlank())
			{
				linhas.add(linha.trim());
			}
		}
		return linhas;
	}

	private List<String> usuarios() throws IOException
	{
		return linhas("usuarios.txt");
	}

	// Para um usuario ou uma transacao paga: a lista com um endereco de stream por canal
	private String listaM3u(String usuario) throws IOException
	{
		if (usuario == null || !(usuarios().contains(usuario) || pagos.contains(usuario)))
		{
			return "";
		}
		StringBuilder m3u = new StringBuilder("#EXTM3U Albdroid TV\n");
		List<String> canais = linhas("canais.txt");
		for (int i = 0; i < canais.size(); i++)
		{
			m3u.append("#EXTINF:-1,").append(canais.get(i)).append('\n')
				.append("http://iptv.provedor.example:8555/live/").append(usuario).append('/').append(usuario).append('/').append(i + 1).append(".ts\n");
		}
		return m3u.toString();
	}

	private byte[] logo(String canal) throws IOException
	{
		Path arquivo = dados.resolve("logos").resolve(canal + ".png");
		return Files.exists(arquivo) ? Files.readAllBytes(arquivo) : null;
	}

	// Os programas do canal (linhas "CANAL|HH:mm:ss|Programa|Sinopse" de grade.txt), por horario
	private List<String[]> programas(String canal) throws IOException
	{
		List<String[]> programas = new ArrayList<>();
		for (String linha : linhas("grade.txt"))
		{
			String[] campos = linha.split("\\|", -1);
			if (campos[0].equals(canal))
			{
				programas.add(campos);
			}
		}
		programas.sort((a, b) -> a[1].compareTo(b[1]));
		return programas;
	}

	// "atual|proximo|sinopse atual|sinopse proxima": o atual e o ultimo que ja comecou hoje (ou o
	// ultimo de ontem, antes do primeiro de hoje)
	private String epgAgora(String canal) throws IOException
	{
		List<String[]> programas = programas(canal);
		if (programas.isEmpty())
		{
			return "|||";
		}
		String agora = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		int atual = programas.size() - 1;
		for (int i = 0; i < programas.size() && programas.get(i)[1].compareTo(agora) <= 0; i++)
		{
			atual = i;
		}
		String[] a = programas.get(atual);
		String[] b = programas.get((atual + 1) % programas.size());
		return a[2] + "|" + b[2] + "|" + a[3] + "|" + b[3];
	}

	// "dd/MM HH:mm:ss - Programa" do dia, juntos por '@', e a data do dia como ultimo campo
	private String gradeDoDia(String canal) throws IOException
	{
		List<String> grade = new ArrayList<>();
		String dia = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM"));
		for (String[] programa : programas(canal))
		{
			grade.add(dia + " " + programa[1] + " - " + programa[2]);
		}
		if (grade.isEmpty())
		{
			return "";
		}
		grade.add(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
		return String.join("@", grade);
	}

	// A pagina entrega ao app (WebAppInterface.showToast) o codigo da transacao
	private String paginaPagamento()
	{
		String codigo = "T" + String.format("%08d", aleatorio.nextInt(100000000));
		return "<html><body><h2>Pagamento com cartão de crédito</h2>"
			+ "<p>Transação " + codigo + "</p>"
			+ "<button onclick=\"Android.showToast('" + codigo + "')\">Pagar</button></body></html>";
	}
}
