package me.m0dex.xchat.utils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import me.m0dex.xchat.XChat;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Updater {
    private final XChat instance;
    private URL versionsUrl;
    private String downloadUrl, externalVersion;

    /**
     * Creates a new instance of the updater system
     * 
     * @param _instance Main plugin class instance
     * @param _versionsUrl String url where to obtain versions file for reading
     */
    public Updater(XChat _instance, String _versionsUrl) {
        this.instance = _instance;
        try {
            this.versionsUrl = new URL(_versionsUrl);
        } catch (MalformedURLException e) {
            this.versionsUrl = null;
            this.instance.getLogger().severe("[UPDATER]: Malformed version list URL - Cancelling the update");
        }
    }

    /**
     * Will check using the remote XML version list whether a new version of the plugin is out
     */
    public boolean checkForUpdate() {
        if (this.versionsUrl != null) {
            try {
                InputStream _in = this.versionsUrl.openStream();

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                factory.setXIncludeAware(false);
                factory.setExpandEntityReferences(false);
                Document document = factory.newDocumentBuilder().parse(_in);
                Node versionNode = document.getElementsByTagName("item").item(0);
                NodeList children = versionNode.getChildNodes();

                this.externalVersion = children.item(1).getTextContent();
                this.downloadUrl = children.item(3).getTextContent();
                String changelog = children.item(5).getTextContent();

                if (newVersionAvailable(this.instance.version, this.externalVersion)) {
                    this.instance.getLogger().info("[UPDATER]: An update is avaiable (" + this.externalVersion + ")");
                    this.instance.getLogger().info("[UPDATER]: " + changelog);
                    this.instance.getLogger().info("[UPDATER]: Download link: " + this.downloadUrl);
                    this.instance.getLogger().info("[UPDATER]: Use '/xupdate' to let the updater do the work :)");
                    return true;
                }
                return false;
            } catch (Exception ex) {
                this.instance.getLogger().severe("[UPDATER]: An exception occured during reading the version list");
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Checks if there's a newer version than the current one installed
     * 
     * @param oldV Old version - currently installed one
     * @param newV New version - newly obtained version
     * @return True if there's a newer version, false if there's no newer version
     */
    private boolean newVersionAvailable(String oldV, String newV) {
        Version oldVersion = Version.fromString(oldV);
        Version newVersion = Version.fromString(newV);
        
        if (newVersion.isNewerThan(oldVersion)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The update method - downloads the new edition of the plugin
     */
    public boolean update() {
        if (this.versionsUrl != null) {
            try {
                BufferedInputStream _in = null;
                FileOutputStream _fout = null;
                try {
                    // Downloading the JAR beside the installed one, which is replaced only once the
                    // download is complete
                    URL download = new URL(this.downloadUrl);
                    _in = new BufferedInputStream(download.openStream());
                    _fout = new FileOutputStream("plugins/XChat.jar.part");

                    byte data[] = new byte[1024];
                    int count;
                    while ((count = _in.read(data, 0, 1024)) != -1) {
                        _fout.write(data, 0, count);
                    }
                    _fout.close();
                    Files.move(Paths.get("plugins/XChat.jar.part"), Paths.get("plugins/XChat.jar"), StandardCopyOption.REPLACE_EXISTING);

                    this.instance.getLogger().info("[UPDATER]: Successfully updated the plugin!");
                    this.instance.getLogger().info("[UPDATER]: Restart the server to apply the changes");
                    return true;
                } finally {
                    if (_in != null) {
                        _in.close();
                    }
                    if (_fout != null) {
                        _fout.close();
                    }
                }
            } catch (Exception ex) {
                this.instance.getLogger().severe("[UPDATER]: Couldn't download the update - " + ex.getMessage());
                return false;
            }
        }
        return false;
    }
}
