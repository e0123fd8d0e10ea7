// Stand-in for the mail API server the app's Retrofit APIInterface calls: POST sendmail with a
// multipart/form-data body (text parts "email", "subject", "body" and a file part) writes the mail
// into a mailbox folder and answers {"ResponseMessage", "ResponseCode"}.
// Mailbox layout: <mailbox>/mail-<n>/mail.txt ("To: ...\nSubject: ...\n\n<body>") plus each
// attached file under its own filename; n counts up from 1.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MailServer extends StubServer<MailServer> {

    private final File mailbox;
    private int count;

    public MailServer(File mailbox) {
        this.mailbox = mailbox;
    }

    public File mailbox() {
        return mailbox;
    }

    /** The folders of the mails received so far, oldest first. */
    public List<File> mails() {
        File[] dirs = mailbox.listFiles(f -> f.isDirectory() && f.getName().matches("mail-\\d+"));
        List<File> list = new ArrayList<>(Arrays.asList(dirs == null ? new File[0] : dirs));
        list.sort(Comparator.comparingInt(f -> Integer.parseInt(f.getName().substring(5))));
        return list;
    }

    @Override
    protected void handle(HttpExchange ex, String path) throws IOException {
        if (!"POST".equals(ex.getRequestMethod()) || !"/sendmail".equals(path)) {
            notFound(ex);
            return;
        }
        String boundary = Multipart.boundary(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = body(ex);
        if (boundary == null) {
            send(ex, 400, "application/json", reply("Expected a multipart/form-data body", false));
            return;
        }
        String email = "", subject = "", text = "";
        List<Multipart.Part> files = new ArrayList<>();
        for (Multipart.Part part : Multipart.parse(body, boundary)) {
            if (part.filename != null) files.add(part);
            else if ("email".equals(part.name)) email = part.text().trim();
            else if ("subject".equals(part.name)) subject = part.text();
            else if ("body".equals(part.name)) text = part.text();
        }
        if (email.isEmpty()) {
            send(ex, 200, "application/json", reply("Email address is required", false));
            return;
        }
        File dir = newMailDir();
        Files.write(new File(dir, "mail.txt").toPath(),
                ("To: " + email + "\nSubject: " + subject + "\n\n" + text).getBytes(StandardCharsets.UTF_8));
        for (Multipart.Part file : files) {
            String name = new File(file.filename).getName();
            Files.write(new File(dir, name.isEmpty() || name.equals("mail.txt") ? "attachment" : name).toPath(), file.data);
        }
        send(ex, 200, "application/json", reply("Mail sent to " + email, true));
    }

    private synchronized File newMailDir() throws IOException {
        File dir;
        do {
            dir = new File(mailbox, "mail-" + (++count));
        } while (dir.exists());
        if (!dir.mkdirs()) throw new IOException("Cannot create " + dir);
        return dir;
    }

    private static String reply(String message, boolean ok) {
        return "{\"ResponseMessage\":" + q(message) + ",\"ResponseCode\":" + ok + "}";
    }
}
