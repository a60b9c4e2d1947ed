package standin;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in of the remote server app: it sends the serverservice requests, fetches the file an
 * export reports and keeps it in its own files folder as the file an import reads; it sends a
 * set request's password encrypted, as the app expects it. Setting:
 * server.file (the name it keeps the settings file under, default settings.csv).
 */
public class RemoteServer extends Device {
    public static final String PACKAGE = "jp.co.velralio.advop.serverservice";
    private static final String PREFIX = PACKAGE + ".";
    /** The key that the server and the app share for the passwords of set requests. */
    private static final byte[] KEY = "AES_KEY_16_BYTES".getBytes();

    /** Its /data/data/&lt;package&gt;/files. */
    public final File files;
    public String file = System.getProperty("server.file", "settings.csv");

    public RemoteServer(Context context) throws IOException {
        super("server");
        // A real folder, not a link: the import checks that the file's real path lies in /data/data.
        File dir = new File("/data/data/" + PACKAGE);
        files = new File(dir, "files");
        files.mkdirs();
        register(context, PREFIX + "EXPORT_RETURN", PREFIX + "IMPORT_RETURN");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction().substring(PREFIX.length());
        int result = intent.getIntExtra("result", -1);
        if (action.equals("EXPORT_RETURN") && result == 1) {
            File from = new File("/data/data/" + intent.getStringExtra("package_name") + "/files", intent.getStringExtra("file_name"));
            try {
                Files.copy(from.toPath(), new File(files, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
                say("export result 1, " + from + " kept as " + new File(files, file));
            } catch (IOException e) {
                say("export result 1, cannot read " + from + ": " + e);
            }
        } else if (action.equals("EXPORT_RETURN")) {
            say("export result " + result);
        } else {
            say("import result " + result + ", error_code " + intent.getIntExtra("error_code", 0));
        }
    }

    /** A password as the server sends it in a set request: AES/CBC with the shared key, in Base64. */
    public static String encrypt(String password) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
        return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes()));
    }
}
