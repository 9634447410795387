// Stand-in for the app's backend, which can't be had here: its data, held in memory.
package stubserver;

import com.google.gson.Gson;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the stand-in knows: the content and the users read from the data file (Gson fills the
 * public lists below), and what happens while it runs (tokens, SMS codes, uploaded files, each
 * user's own records). Times in the data file are "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; {@link #time}
 * turns them into the epoch milliseconds the app reads.
 */
public class Store {

    public static class Column {
        public int id;
        public String name;
        public String value;
    }

    public static class News {
        public int id;
        public int column;               // a Column id
        public String title;
        public String from;
        public String time;
        public List<String> imgs = new ArrayList<>();
        public int size;                 // 0: thumbnails, 1: one big image
        public boolean video;
        public String videoTime = "";
        public int pageView;
        public int praise;
        public String originurl;         // the article page, a path below /dzkp/
        public List<String> text = new ArrayList<>();
    }

    public static class Comment {
        public int id;
        public int newsId;
        public int userId;
        public int pid;                  // the comment replied to, 0 for none
        public String content;
        public String time;
        public boolean approved;         // only approved comments show on the article page
    }

    public static class Banner {
        public int id;
        public int newsId;
        public String header;
        public String img;
    }

    public static class Topic {
        public int id;
        public String title;
        public String photo;
        public String url = "";          // a page below /dzkp/, or "" for a topic with its own news list
        public int home;
        public int isQuestions;
        public String introduction;
        public String time;
        public List<String> text = new ArrayList<>();
        public List<Integer> news = new ArrayList<>();
    }

    public static class Option {
        public int id;
        public String text;
        public int count;
    }

    public static class Vote {
        public int id;
        public String title;
        public String content;
        public String time;
        public String start;
        public String end = "";          // "" for no end
        public int closed;
        public String url;
        public List<Option> options = new ArrayList<>();
        public List<Integer> voters = new ArrayList<>();   // the users who voted
    }

    public static class Questionnaire {
        public int id;
        public String title;
        public String time;
        public String end = "";
        public int closed;
        public String url;
        public int count;                // people who answered
        public List<QuestionnaireItem> questions = new ArrayList<>();
        public List<Integer> voters = new ArrayList<>();   // the users who answered
    }

    public static class QuestionnaireItem {
        public int id;
        public String title;
        public List<Option> options = new ArrayList<>();
    }

    public static class QuizQuestion {
        public int id;
        public String content;
        public List<Option> options = new ArrayList<>();
        public int answer;               // the id of the right option
        public String analysis;
    }

    /** One answer of a user's daily quiz, as itemAnswerApp/inserts took it. */
    public static class QuizAnswer {
        public int userId;
        public int itemId;
        public int optionId;
        public boolean right;
        public int points;               // what it earned, within the daily cap
        public String beginTime;         // as the app sent it
        public String day;               // the server's "yyyy-MM-dd"
    }

    public static class Product {
        public int id;
        public String name;
        public String photo;
        public int credits;
        public int stock;
        public int distribution;         // 0: no delivery needed
        public String content;
    }

    public static class User {
        public int id;
        public String phone;
        public String password;
        public String name = "";
        public String sex = "";
        public String birthdate = "";    // "yyyy-MM-dd" or ""
        public String photo = "";
        public String labels = "";       // chosen column ids, comma-separated
        public int points;
        public List<Score> scores = new ArrayList<>();   // the user's points records, oldest first
        public List<String> signs = new ArrayList<>();   // the days the user signed in, "yyyy-MM-dd"
        transient String token;          // the auth_token of the last login
        transient String rcToken;        // the chat service's token
        public transient long lastOnline;
        public transient String registrationIds;   // the push registration id, from updateRegistrationIds
    }

    public static class Worker {
        public int id;
        public int userId;
        public int status;               // 0 pending, 1 approved, 2 refused
        public String userName;
        public String deptName;
        public String address;
        public String content;
        public List<String> photos = new ArrayList<>();
        public String verifierName = "";
        public String verifierDate = "";
        public String time;
    }

    public static class Score {
        public String content;
        public int score;                // negative for points spent
        public String time;
    }

    public static class Fodder {         // a piece of science material sent by a user
        public int id;
        public int userId;
        public int typeId;               // a Column id
        public String title;
        public String content;
        public List<String> photos = new ArrayList<>();
        public long time;
    }

    public static class Message {
        public int id;
        public int userId;
        public String title;
        public String content;
        public String time;
    }

    public static class Order {
        public int id;
        public int userId;
        public int productId;
        public int num;
        public String phone;
        public String remark = "";
        public int status;               // 0 waiting, 1 completed, 2 cancelled
        public String time;
    }

    /** A user's like, collection, follow or visit (history) of an article. */
    public static class Mark {
        public int userId;
        public int newsId;
        public String time;
    }

    public static class AppBuild {
        public String buildVersion;
        public String fileName;
    }

    public List<Column> columns = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    public List<Vote> votes = new ArrayList<>();
    public List<Questionnaire> questionnaires = new ArrayList<>();
    public List<QuizQuestion> quiz = new ArrayList<>();
    public List<QuizAnswer> quizAnswers = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Worker> workers = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Fodder> fodders = new ArrayList<>();
    public AppBuild appBuild;
    public List<Mark> likes = new ArrayList<>();
    public List<Mark> collections = new ArrayList<>();
    public List<Mark> follows = new ArrayList<>();
    public List<Mark> history = new ArrayList<>();     // one mark per user and article, its latest visit

    private transient Map<String, String> codes = new HashMap<>();   // phone -> latest SMS code
    private transient Map<String, byte[]> files = new HashMap<>();   // served under /dzkp/uploadFiles/photo/
    private transient SecureRandom random = new SecureRandom();
    private transient int uploads;

    public static Store load(File dataFile) throws IOException {
        Store store;
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(in, Store.class);
        }
        for (User u : store.users) {
            u.rcToken = UUID.randomUUID().toString();
        }
        store.makePlaceholderImages();
        return store;
    }

    // ---- users, tokens and SMS codes

    public synchronized User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userById(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** The user whose latest login gave this token; null for no token or a stale one. */
    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    /** A new token for the user; the one of an earlier login goes stale. */
    public synchronized String issueToken(User u) {
        u.token = UUID.randomUUID().toString();
        return u.token;
    }

    public synchronized User addUser(String phone, String password) {
        User u = new User();
        for (User other : users) {
            u.id = Math.max(u.id, other.id);
        }
        u.id++;
        u.phone = phone;
        u.password = password;
        u.rcToken = UUID.randomUUID().toString();
        users.add(u);
        message(u, "注册成功", "欢迎注册，祝你学习愉快。");
        return u;
    }

    /** Makes a random 6-digit code for the phone; it can't be sent, so it is printed. */
    public synchronized String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[SMS] " + phone + " code " + code);
        return code;
    }

    /** The latest code made for the phone and not used yet (for tests), or null. */
    public synchronized String latestCode(String phone) {
        return codes.get(phone);
    }

    /** True when the code is the phone's latest one; a code serves once. */
    public synchronized boolean useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    public synchronized News newsById(int id) {
        for (News n : news) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    /** The user's mark on the article in one of the mark lists, or null. */
    public synchronized Mark mark(List<Mark> marks, User u, int newsId) {
        for (Mark m : marks) {
            if (m.userId == u.id && m.newsId == newsId) {
                return m;
            }
        }
        return null;
    }

    public synchronized boolean isApprovedWorker(User u) {
        for (Worker w : workers) {
            if (w.userId == u.id && w.status == 1) {
                return true;
            }
        }
        return false;
    }

    /** Writes a message to the user, as what happens to them (registration, a reply, an order...) does. */
    public synchronized Message message(User u, String title, String content) {
        Message m = new Message();
        for (Message other : messages) {
            m.id = Math.max(m.id, other.id);
        }
        m.id++;
        m.userId = u.id;
        m.title = title;
        m.content = content;
        m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        messages.add(m);
        return m;
    }

    /** Adds points to the user (negative when spent) with a score record saying what for. */
    public synchronized void score(User u, String content, int points) {
        Score s = new Score();
        s.content = content;
        s.score = points;
        s.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        u.scores.add(s);
        u.points += points;
    }

    // ---- files

    /** Keeps an uploaded file and gives the name it is served under. */
    public synchronized String saveUpload(String originalName, byte[] data) {
        int dot = originalName.lastIndexOf('.');
        String name = "upload" + (++uploads) + (dot < 0 ? "" : originalName.substring(dot));
        files.put(name, data);
        return name;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** A tiny PNG of one colour for every image name the data file mentions. */
    private void makePlaceholderImages() throws IOException {
        List<String> names = new ArrayList<>();
        for (News n : news) {
            names.addAll(n.imgs);
        }
        for (Banner b : banners) {
            names.add(b.img);
        }
        for (Topic t : topics) {
            names.add(t.photo);
        }
        for (Product p : products) {
            names.add(p.photo);
        }
        for (User u : users) {
            names.add(u.photo);
        }
        for (Worker w : workers) {
            names.addAll(w.photos);
        }
        for (String name : names) {
            if (name != null && !name.isEmpty()) {
                files.put(name, png(name));
            }
        }
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- times

    /** Epoch milliseconds of "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" (also "yyyy-M-d"); 0 for "" or null. */
    public static long time(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        try {
            String pattern = text.contains(":") ? "yyyy-M-d HH:mm" : "yyyy-M-d";
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text);
        }
    }
}
