// Stand-in for the maker's cross-promotion ad server that SplashHomeActivity.GetAdData calls:
// GET artwork_apps/api/AdvertiseNewApplications/17/<packageName> answers the ad list (the requesting
// app included in "data", which the app must leave out; the other apps are dealt in turn to the
// "home", "app_center" and "more_apps" lists, so More apps shows each once) and GET
// images/<name>.png serves each image as a small solid-colour PNG drawn here.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class AdServer extends StubServer<AdServer> {

    static final String LIST_PATH = "/artwork_apps/api/AdvertiseNewApplications/17/";
    static final String IMAGE_PATH = "/images/";

    /** Sample apps promoted besides the requesting one: package name, display name. */
    private static final String[][] APPS = {
            {"com.example.promo.flashlight", "Bright Flashlight"},
            {"com.example.promo.notes", "Quick Notes"},
            {"com.example.promo.qrscanner", "QR Scanner"},
    };

    static {
        System.setProperty("java.awt.headless", "true");
    }

    @Override
    protected void handle(HttpExchange ex, String path) throws IOException {
        boolean get = "GET".equals(ex.getRequestMethod());
        if (get && path.startsWith(LIST_PATH) && path.length() > LIST_PATH.length()
                && path.indexOf('/', LIST_PATH.length()) < 0) {
            send(ex, 200, "application/json; charset=utf-8", adList(path.substring(LIST_PATH.length())));
        } else if (get && path.startsWith(IMAGE_PATH) && path.endsWith(".png")
                && path.length() > IMAGE_PATH.length() + 4 && path.indexOf('/', IMAGE_PATH.length()) < 0) {
            send(ex, 200, "image/png", png(path.substring(IMAGE_PATH.length(), path.length() - 4)));
        } else {
            notFound(ex);
        }
    }

    private String adList(String requester) {
        List<String[]> apps = new ArrayList<>();
        apps.add(new String[]{requester, "This app"});
        for (String[] app : APPS) {
            if (!app[0].equals(requester)) apps.add(app);
        }
        StringBuilder data = new StringBuilder();
        StringBuilder[] subs = {new StringBuilder(), new StringBuilder(), new StringBuilder()}; // home, app_center, more_apps
        for (int i = 0; i < apps.size(); i++) {
            String pkg = apps.get(i)[0];
            String key = pkg.replace('.', '_');
            String link = q(store(pkg));
            String name = q(apps.get(i)[1]);
            if (data.length() > 0) data.append(',');
            data.append("{\"app_link\":").append(link)
                    .append(",\"thumb_image\":").append(q(image("thumb_" + key)))
                    .append(",\"full_thumb_image\":").append(q(image("full_" + key)))
                    .append(",\"package_name\":").append(q(pkg))
                    .append(",\"name\":").append(name).append('}');
            if (i == 0) continue; // the app centre lists only the other apps
            StringBuilder sub = subs[(i - 1) % 3];
            if (sub.length() > 0) sub.append(',');
            sub.append("{\"id\":\"").append(i).append("\",\"app_id\":\"").append(100 + i)
                    .append("\",\"position\":\"").append(i).append("\",\"name\":").append(name)
                    .append(",\"icon\":").append(q(image("icon_" + key)))
                    .append(",\"star\":\"4.").append(i + 2).append("\",\"installed_range\":\"").append(i)
                    .append("M+\",\"app_link\":").append(link)
                    .append(",\"banner\":").append(q(image("banner_" + key))).append('}');
        }
        String first = APPS[0][0].equals(requester) ? APPS[1][0] : APPS[0][0];
        return "{\"status\":\"1\",\"data\":[" + data + "],\"app_center\":" + category("2", "New apps", subs[1])
                + ",\"home\":" + category("1", "Top apps", subs[0]) + ",\"more_apps\":[{\"sub_category\":[" + subs[2] + "]}]"
                + ",\"native_add\":{\"image\":" + q(image("native_" + first.replace('.', '_')))
                + ",\"playstore_link\":" + q(store(first)) + "}}";
    }

    private static String category(String id, String name, StringBuilder subs) {
        return "[{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"is_active\":\"1\",\"sub_category\":[" + subs + "]}]";
    }

    private String image(String name) {
        return baseUrl() + "images/" + name + ".png";
    }

    private static String store(String pkg) {
        return "https://play.google.com/store/apps/details?id=" + pkg;
    }

    /** A PNG of one colour per app (the name after its kind prefix); full and banner images are larger. */
    static byte[] png(String name) throws IOException {
        int w = name.startsWith("full_") ? 270 : name.startsWith("banner_") ? 480 : 128;
        int h = name.startsWith("full_") ? 480 : name.startsWith("banner_") ? 200 : 128;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int hue = name.substring(name.indexOf('_') + 1).hashCode() & 0xffff;
        int rgb = Color.HSBtoRGB(hue / 65536f, 0.6f, 0.85f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
