/*
 * Unlike the live site, every record comes from a data file in the working directory. Recipes are
 * numbered copies of one line, each article repeats one text, and binding works only where the
 * site's name resolves to a local address.
 */
package stub.site;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 美食网站 www.meishichina.com / home.meishichina.com 的替身：80 端口上的小 HTTP 服务，按 Host 头分两个站。
 * 每个页面都由请求和 site-data.txt 的数据现拼，结构照应用里各个 Jsoup 解析器读取的样子；
 * 图片地址一律回一张现做的纯色 PNG，其余地址 404。
 */
public class SiteStub {
    private static final String WWW = "http://www.meishichina.com", HOME = "http://home.meishichina.com";

    private static ServerSocket sServer;
    private static Thread sThread;
    private static final List<Item> sItems = new ArrayList<>();

    /** 一条数据：kind 为 C/R/H/B/M/I，key 为分类、魔方种类或食材代号，f 为其余字段 */
    private static class Item {
        char kind;
        int id;
        String key, title;
        String[] f;

        String url() {
            switch (kind) {
                case 'R': return HOME + "/recipe-" + id + ".html";
                case 'H': return WWW + "/Health/article-" + id + ".html";
                case 'B': return HOME + "/blog-" + id + ".html";
                case 'M': return WWW + "/mofang/" + id + ".html";
                default: return HOME + "/ingredient/" + key + "/";
            }
        }

        String pic() {
            return WWW + "/img/" + kind + id + ".png";
        }

        /** 列表里的简介 */
        String sub() {
            return kind == 'R' ? "主料：" + f[0] : kind == 'M' ? "共" + members(this).size() + "篇" : f[f.length - 1];
        }
    }

    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        try {
            load();
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("www.meishichina.com"), 80));
            sServer = server;
            sThread = new Thread(() -> serve(server), "SiteStub");
            sThread.setDaemon(true);
            sThread.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (sServer != null) {
            // 等接收线程退出，端口才真正放开，紧接着的 start() 才绑得上
            try {
                sServer.close();
                sThread.join();
            } catch (IOException | InterruptedException ignored) {
            }
            sServer = null;
        }
    }

    /** 读数据文件；菜谱行按份数展开，标题里的 # 换成序号 */
    private static void load() throws IOException {
        sItems.clear();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("user.dir"), "stubs/servers/stub/site/site-data.txt"), UTF_8)) {
            String[] p = line.split("\\|", -1);
            if (line.startsWith("R")) {
                for (int n = 1; n <= Integer.parseInt(p[3]); n++) {
                    add(p, p[2].replace("#", String.valueOf(n)), p[4], p[5], p[6], p[7]);
                }
            } else if (line.startsWith("H") || line.startsWith("B")) {
                add(new String[]{p[0], ""}, p[1], p[2], p[3], p[4]);
            } else if (!line.startsWith("#") && !line.isEmpty()) {
                add(p, p[2], Arrays.copyOfRange(p, 3, p.length));
            }
        }
    }

    private static void add(String[] p, String title, String... f) {
        Item item = new Item();
        item.kind = p[0].charAt(0);
        // Ids count from 1 within each kind, in file order. So the first R line with a count of 3
        // gives recipe-1 to recipe-3, and the ids shift whenever lines are added above.
        item.id = find(item.kind, i -> true).size() + 1;
        item.key = p[1];
        item.title = title;
        item.f = f;
        sItems.add(item);
    }

    private static List<Item> find(char kind, Predicate<Item> filter) {
        List<Item> list = new ArrayList<>();
        for (Item item : sItems) {
            if (item.kind == kind && filter.test(item)) {
                list.add(item);
            }
        }
        return list;
    }

    private static Item get(char kind, String id) {
        List<Item> list = find(kind, i -> String.valueOf(i.id).equals(id));
        return list.isEmpty() ? null : list.get(0);
    }

    /** 魔方收录的菜谱或博客：标题含 f[0]，或分类就是 f[0] */
    private static List<Item> members(Item cube) {
        return find(cube.key.equals("blog") ? 'B' : 'R', i -> i.title.contains(cube.f[0]) || i.key.equals(cube.f[0]));
    }

    /**
     * 逐个连接应答，答完即关。不用 com.sun.net.httpserver：应用发来的 "//search/..." 这种路径
     * 会被它当成带主机名的地址，直接回 400。
     */
    private static void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(5000);
                answer(socket);
            } catch (IOException | RuntimeException ignored) {
                // 服务已停，或这一个请求出错：接着等下一个
            }
        }
    }

    private static void answer(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String request = readLine(in), host = "", line;
        while (!(line = readLine(in)).isEmpty()) {
            if (line.regionMatches(true, 0, "Host:", 0, 5)) {
                host = line.substring(5).trim();
            }
        }
        // 路径可能是 %XX 编码，也可能是原样的 UTF-8 字节；去掉查询串，连续的 / 合成一个
        String raw = request.split(" ")[1].replaceAll("\\?.*", "");
        // readLine turns each byte into one char, so raw UTF-8 bytes come back intact through
        // ISO-8859-1 before the %XX decoding.
        String path = URLDecoder.decode(new String(raw.getBytes(ISO_8859_1), UTF_8), "UTF-8").replaceAll("/+", "/");
        boolean image = path.matches(".*\\.(png|jpg|gif)");
        String html = image ? null : host.startsWith("home.") ? home(path) : www(path);
        byte[] body = image ? png(path) : html == null ? new byte[0] : ("<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>").getBytes(UTF_8);
        socket.getOutputStream().write(("HTTP/1.1 " + (body.length == 0 ? "404 Not Found" : "200 OK") + "\r\nContent-Type: "
                + (image ? "image/png" : "text/html; charset=utf-8") + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
        socket.getOutputStream().write(body);
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new EOFException();
            }
            sb.append(c == '\r' ? "" : (char) c);
        }
        return sb.toString();
    }

    /** www 站：首页、魔方列表与魔方页、健康列表与文章 */
    private static String www(String path) {
        Matcher m;
        StringBuilder sb = new StringBuilder();
        if (path.matches("/?")) {
            // 美食取 w2_1 里的图与链接；健康取第三个 w_left 里第一个 ul 的 li，每个 li 的 div 里有图和链接
            for (Item cube : find('M', i -> true)) {
                sb.append("<li>").append(link(cube)).append("</li>");
            }
            sb.insert(0, "<div class=\"w2_1\"><ul>").append("</ul></div><div class=\"w_left\"></div><div class=\"w_left\"></div><div class=\"w_left\"><ul>");
            for (Item article : find('H', i -> true)) {
                sb.append("<li><div>").append(link(article)).append("<p>").append(article.title).append("</p></div></li>");
            }
            return sb.append("</ul></div>").toString();
        } else if ((m = match("/mofang/(page/(\\d+)/)?", path)) != null) {
            for (Item cube : page(find('M', i -> true), m.group(2), 24)) {
                sb.append("<li>").append(link(cube)).append("</li>");
            }
            return "<div class=\"mof_list\"><ul>" + sb + "</ul></div>";
        } else if ((m = match("/mofang/(\\d+)\\.html", path)) != null) {
            Item cube = get('M', m.group(1));
            // 每项两张图、两个链接，解析器隔一个取一个：封面链接在前，标题链接带作者头像
            for (Item item : cube == null ? new ArrayList<Item>() : members(cube)) {
                sb.append("<li>").append(link(item)).append("<a href=\"").append(item.url()).append("\" title=\"").append(item.title)
                        .append("\"><img src=\"").append(WWW).append("/img/user.png\">").append(item.title).append("</a></li>");
            }
            return cube == null ? null : "<h1>" + cube.title + "</h1><div id=\"mof_" + cube.key + "\"><ul>" + sb + "</ul></div>";
        } else if (path.equals("/Health/")) {
            // 链接是站内相对地址，应用自己补上 http://www.meishichina.com
            for (Item article : find('H', i -> true)) {
                sb.append(li(article, article.url().substring(WWW.length())));
            }
            return "<div id=\"J_list\"><ul>" + sb + "</ul></div>";
        } else if ((m = match("/Health/article-(\\d+)\\.html", path)) != null) {
            return article(get('H', m.group(1)), "main");
        }
        return null;
    }

    /** home 站：分类列表、菜谱、搜索、博客、食材 */
    private static String home(String path) {
        Matcher m;
        if ((m = match("/recipe/(\\w+)/(page/(\\d+)/)?", path)) != null) {
            String cat = m.group(1);
            List<Item> list = find('R', i -> i.key.equals(cat));
            return list.isEmpty() ? null : jList(page(list, m.group(3), 10));
        } else if ((m = match("/recipe-(\\d+)\\.html", path)) != null) {
            return recipe(get('R', m.group(1)));
        } else if ((m = match("/search/(recipe|ingredient|mofang|blog)/([^/]+)/(page/(\\d+)/)?", path)) != null) {
            // 只列标题含搜索词的；这一页没有结果时没有结果列表，只有一句话
            char kind = "RIMB".charAt(Arrays.asList("recipe", "ingredient", "mofang", "blog").indexOf(m.group(1)));
            String words = m.group(2);
            StringBuilder sb = new StringBuilder("<div id=\"search_res_list\"><ul>");
            List<Item> found = page(find(kind, i -> i.title.contains(words)), m.group(4), 10);
            for (Item item : found) {
                sb.append(li(item, item.url()));
            }
            return found.isEmpty() ? "<p>没有找到相关结果</p>" : sb.append("</ul></div>").toString();
        } else if ((m = match("/blog-(\\d+)\\.html", path)) != null) {
            return article(get('B', m.group(1)), "blog_message");
        } else if ((m = match("/ingredient/(\\w+)/((\\d+)/)?", path)) != null) {
            // 食材页收录主料或辅料里有这种食材的菜谱；第 N 页是 食材地址 + N + "/"
            String key = m.group(1);
            List<Item> ingredient = find('I', i -> i.key.equals(key));
            if (!ingredient.isEmpty()) {
                String name = ingredient.get(0).title;
                return "<h1>" + name + "</h1>" + jList(page(find('R', i -> i.f[0].contains(name) || i.f[1].contains(name)), m.group(3), 10));
            }
        }
        return null;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /** 第 page 页（null 为第 1 页） */
    private static List<Item> page(List<Item> list, String page, int size) {
        // A page number of 0 or below counts as page 1. A page past the end gives an empty list:
        // page 3 of 12 items with size 10 gives from = min(20, 12) = 12, an empty sublist.
        int from = Math.min(Math.max(page == null ? 0 : Integer.parseInt(page) - 1, 0) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    /** 只有一个链接的图片项：a 带 title、href，img 带 data-src */
    private static String link(Item item) {
        return "<a href=\"" + item.url() + "\" title=\"" + item.title + "\"><img data-src=\"" + item.pic() + "\" alt=\"" + item.title + "\"></a>";
    }

    /** J_list、search_res_list 的列表项：图片、h4 里的标题链接、subcontent 简介 */
    private static String li(Item item, String href) {
        return "<li><div class=\"pic\"><img src=\"" + item.pic() + "\" data-src=\"" + item.pic() + "\" alt=\"" + item.title + "\"></div><div><h4><a href=\""
                + href + "\" title=\"" + item.title + "\">" + item.title + "</a></h4><p class=\"subcontent\">" + item.sub() + "</p></div></li>";
    }

    /** J_list 的第一个子元素装着全部列表项；空的一页（如最后一页之后）没有 J_list */
    private static String jList(List<Item> list) {
        if (list.isEmpty()) {
            return "<p>暂无内容</p>";
        }
        StringBuilder sb = new StringBuilder("<div id=\"J_list\"><ul>");
        for (Item item : list) {
            sb.append(li(item, item.url()));
        }
        return sb.append("</ul></div>").toString();
    }

    /** 菜谱页：主料、辅料、厨具各一个 recipeCategory_sub_R（空的不出），然后 recipeStep 里每步一张图一段字（没有步骤就没有 recipeStep） */
    private static String recipe(Item recipe) {
        if (recipe == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<h1>" + recipe.title + "</h1>");
        for (int i = 0; i < 3 && !recipe.f[i].isEmpty(); i++) {
            sb.append("<div class=\"recipeCategory_sub_R\"><ul><li><span>").append(recipe.f[i].replace(",", "</span></li><li><span>")).append("</span></li></ul></div>");
        }
        if (recipe.f[3].isEmpty()) {
            return sb.toString();
        }
        String[] steps = recipe.f[3].split(";");
        sb.append("<div class=\"recipeStep\"><ul>");
        for (int i = 1; i <= steps.length; i++) {
            sb.append("<li><div class=\"recipeStep_img\"><img src=\"").append(recipe.pic().replace(".png", "-" + i + ".png"))
                    .append("\"></div><div class=\"recipeStep_word\">").append(i).append(". ").append(steps[i - 1]).append("</div></li>");
        }
        return sb.append("</ul></div>").toString();
    }

    /** 文章页：段落带序号，每三段后插一张图，余下的图放最后 */
    private static String article(Item item, String cls) {
        if (item == null) {
            return null;
        }
        int paragraphs = Integer.parseInt(item.f[0]), pictures = Integer.parseInt(item.f[1]);
        StringBuilder sb = new StringBuilder("<h1>" + item.title + "</h1><div class=\"" + cls + "\">");
        // The loop runs to max(paragraphs, 3 * pictures). With 4 paragraphs and 2 pictures,
        // picture 1 follows paragraph 3 and picture 2 comes at step 6 with no text.
        for (int i = 1, pic = 1; i <= Math.max(paragraphs, 3 * pictures); i++) {
            sb.append(i <= paragraphs ? "<p>" + i + "、" + item.f[2] + "</p>" : "");
            sb.append(i % 3 == 0 && pic <= pictures ? "<img src=\"" + item.pic().replace(".png", "-" + pic++ + ".png") + "\">" : "");
        }
        return sb.append("</div>").toString();
    }

    /** 48×48 的纯色 PNG，颜色随地址而变 */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        // OR with 0x404040 sets bit 6 of each channel, so every channel is at least 64 and no
        // picture is near-black. No real photo is ever served.
        g.setColor(new Color(path.hashCode() | 0x404040));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
