/*
 * Stands in for the CMIS repository (Alfresco) of the CMIS channels: it runs the served Apache
 * Chemistry OpenCMIS in-memory server (chemistry-opencmis-server-inmemory 1.1.0 war) in Jetty 9.4
 * (jetty-runner), both taken from the local Maven repository, as a child process on a loopback
 * port. The war's web.xml loses its Web Services servlets (their CXF does not start on Java 17) and
 * gains a Basic login against one user (the in-memory server itself takes any password). AtomPub is
 * at <url>/atom11. It seeds folder /Documents with PDFs of the versionable type (so checkout works)
 * and an empty /Uploads folder. Its cmis:document is made versionable, as Alfresco's is. The licence server's CMIS licence folders are not here: they stay
 * refused (LicenceServerStub).
 * Run by hand (after `mvn dependency:get` of both artifacts, see README):
 * java -cp target/classes:<opencmis client jars> server.CmisServerStub <port> <user> <password> <pdf>...
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;

/**
 * The constructor prepares everything before the server runs. It unpacks the war into a temporary
 * directory, edits its web.xml, and turns off the sample-content filler in repository.properties.
 * It then writes the Jetty realm and config, and only after that starts the child process through
 * start. start returns once waitUntilUp gets a 200 from the AtomPub URL, trying up to 600 times
 * 100 ms apart, and throws if the process dies first. The versionable type list is cached in the
 * system temp directory: on the first run, a server is started only to fetch the cmis:document
 * definition for writeTypes and is then stopped, while later runs copy the cached file in. session
 * and seed use the Basic-authenticated AtomPub binding on the first repository the factory lists.
 * stop kills the process and deletes the unpacked directory.
 */
public class CmisServerStub {

    public static final String WAR = "org/apache/chemistry/opencmis/chemistry-opencmis-server-inmemory/1.1.0/chemistry-opencmis-server-inmemory-1.1.0.war";
    public static final String RUNNER = "org/eclipse/jetty/jetty-runner/9.4.53.v20231009/jetty-runner-9.4.53.v20231009.jar";
    /** The in-memory server's type whose documents can be checked out. */
    public static final String VERSIONABLE_TYPE = "VersionableType";

    public final int port;
    public final String user;
    public final String password;
    public Process process;
    public Path dir;

    public CmisServerStub(int port, String user, String password) throws IOException, InterruptedException {
        this.port = port == 0 ? freePort() : port;
        this.user = user;
        this.password = password;
        dir = Files.createTempDirectory("cmis-server");
        unzip(new File(localRepository(), WAR), dir);
        Path webXml = dir.resolve("WEB-INF/web.xml");
        String xml = new String(Files.readAllBytes(webXml), StandardCharsets.UTF_8);
        xml = xml.replaceAll("(?s)<servlet>((?!</servlet>).)*?CmisWebServicesServlet.*?</servlet>\\s*", "")
                .replaceAll("(?s)<servlet-mapping>((?!</servlet-mapping>).)*?cmisws1[01].*?</servlet-mapping>\\s*", "")
                .replaceAll("\\s*<servlet-name>cmisws1[01]</servlet-name>", "")
                .replace("</web-app>", "<security-constraint><web-resource-collection><web-resource-name>cmis</web-resource-name>"
                        + "<url-pattern>/*</url-pattern></web-resource-collection><auth-constraint><role-name>user</role-name>"
                        + "</auth-constraint></security-constraint><login-config><auth-method>BASIC</auth-method>"
                        + "<realm-name>cmis</realm-name></login-config><security-role><role-name>user</role-name></security-role></web-app>");
        Files.write(webXml, xml.getBytes(StandardCharsets.UTF_8));
        Path props = dir.resolve("WEB-INF/classes/repository.properties");
        String repository = new String(Files.readAllBytes(props), StandardCharsets.UTF_8);
        Files.write(props, repository.replace("RepositoryFiller.Enable=true", "RepositoryFiller.Enable=false").getBytes(StandardCharsets.UTF_8));
        Path realm = dir.resolve("realm.properties");
        Files.write(realm, (user + ": " + password + ",user\n").getBytes(StandardCharsets.UTF_8));
        Path jettyXml = dir.resolve("jetty.xml");
        Files.write(jettyXml, ("<?xml version=\"1.0\"?><!DOCTYPE Configure PUBLIC \"-//Jetty//Configure//EN\" "
                + "\"http://www.eclipse.org/jetty/configure_9_3.dtd\"><Configure id=\"Server\" class=\"org.eclipse.jetty.server.Server\">"
                + "<Call name=\"addBean\"><Arg><New class=\"org.eclipse.jetty.security.HashLoginService\">"
                + "<Set name=\"name\">cmis</Set><Set name=\"config\">" + realm + "</Set></New></Arg></Call></Configure>")
                .getBytes(StandardCharsets.UTF_8));
        Path types = Paths.get(System.getProperty("java.io.tmpdir"), "cmis-inmemory-types.xml");
        if (!Files.exists(types)) {
            process = start(dir, jettyXml);
            writeTypes(types, dir);
            process.destroy();
            process.waitFor();
        }
        Files.copy(types, dir.resolve("WEB-INF/classes/types.xml"), StandardCopyOption.REPLACE_EXISTING);
        process = start(dir, jettyXml);
    }

    public Process start(Path dir, Path jettyXml) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar",
                new File(localRepository(), RUNNER).getPath(), "--host", "127.0.0.1", "--port", String.valueOf(port),
                "--config", jettyXml.toString(), "--path", "/alfresco", dir.toString());
        builder.redirectErrorStream(true);
        builder.redirectOutput(dir.resolve("server.log").toFile());
        Process started = builder.start();
        waitUntilUp(started);
        return started;
    }

    /**
     * The server's own type list with, first, its cmis:document made versionable as in Alfresco
     * (documents created with a major version, as the upload channel does, need it).
     */
    public void writeTypes(Path types, Path dir) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getAtomPubUrl() + "/A1/type?id=cmis:document").openConnection();
        connection.setRequestProperty("Authorization", authorization());
        String entry;
        try (InputStream in = connection.getInputStream()) {
            entry = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = entry.substring(entry.indexOf("<cmisra:type "), entry.indexOf("</cmisra:type>") + "</cmisra:type>".length())
                .replaceFirst("<cmisra:type ", "<cmisra:type xmlns:cmis=\"http://docs.oasis-open.org/ns/cmis/core/200908/\" ")
                .replace("<cmis:versionable>false</cmis:versionable>", "<cmis:versionable>true</cmis:versionable>");
        String all;
        try (ZipFile jar = new ZipFile(dir.resolve("WEB-INF/lib/chemistry-opencmis-server-inmemory-1.1.0.jar").toFile());
                InputStream in = jar.getInputStream(jar.getEntry("types.xml"))) {
            all = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int first = all.indexOf("<cmisra:type");
        Files.write(types, (all.substring(0, first) + type + "\n" + all.substring(first)).getBytes(StandardCharsets.UTF_8));
    }

    public String authorization() {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The local Maven repository: the one the OpenCMIS client jar was taken from.
     */
    public static File localRepository() {
        try {
            File jar = new File(SessionFactoryImpl.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // <repo>/org/apache/chemistry/opencmis/<artifact>/<version>/<jar>
            File repo = jar.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
            if (new File(repo, WAR).exists()) {
                return repo;
            }
        } catch (Exception ignored) {
        }
        return new File(System.getProperty("user.home"), ".m2/repository");
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static void unzip(File zip, Path target) throws IOException {
        try (ZipFile file = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path out = target.resolve(entry.getName()).normalize();
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    try (InputStream in = file.getInputStream(entry)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    public void waitUntilUp(Process started) throws IOException, InterruptedException {
        for (int i = 0; i < 600; i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(getAtomPubUrl()).openConnection();
                connection.setRequestProperty("Authorization", authorization());
                if (connection.getResponseCode() == 200) {
                    return;
                }
            } catch (IOException ignored) {
            }
            if (!started.isAlive()) {
                break;
            }
            Thread.sleep(100);
        }
        started.destroy();
        throw new IOException("The CMIS in-memory server did not start");
    }

    public String getUrl() {
        return "http://127.0.0.1:" + port + "/alfresco";
    }

    public String getAtomPubUrl() {
        return getUrl() + "/atom11";
    }

    public Session session() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(SessionParameter.USER, user);
        parameters.put(SessionParameter.PASSWORD, password);
        parameters.put(SessionParameter.ATOMPUB_URL, getAtomPubUrl());
        parameters.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
        SessionFactoryImpl factory = SessionFactoryImpl.newInstance();
        parameters.put(SessionParameter.REPOSITORY_ID, factory.getRepositories(parameters).get(0).getId());
        return factory.createSession(parameters);
    }

    /**
     * Creates the folder (under the root) if it is missing and the named PDFs in it as versionable
     * documents.
     */
    public Folder seed(String folderName, Map<String, byte[]> files) {
        Session session = session();
        Folder root = session.getRootFolder();
        Folder folder;
        try {
            folder = (Folder) session.getObjectByPath("/" + folderName);
        } catch (RuntimeException missing) {
            Map<String, Object> properties = new HashMap<>();
            properties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:folder");
            properties.put(PropertyIds.NAME, folderName);
            folder = root.createFolder(properties);
        }
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            Map<String, Object> properties = new HashMap<>();
            properties.put(PropertyIds.OBJECT_TYPE_ID, VERSIONABLE_TYPE);
            properties.put(PropertyIds.NAME, file.getKey());
            folder.createDocument(properties, new ContentStreamImpl(file.getKey(), null, "application/pdf",
                    new java.io.ByteArrayInputStream(file.getValue())), VersioningState.MAJOR);
        }
        return folder;
    }

    /**
     * Stops the server and removes its unpacked war.
     */
    public void stop() {
        process.destroy();
        try {
            process.waitFor();
            try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        } catch (Exception ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        CmisServerStub server = new CmisServerStub(Integer.parseInt(args[0]), args[1], args[2]);
        Map<String, byte[]> files = new HashMap<>();
        for (int i = 3; i < args.length; i++) {
            files.put(new File(args[i]).getName(), Files.readAllBytes(new File(args[i]).toPath()));
        }
        server.seed("Documents", files);
        server.seed("Uploads", new HashMap<>());
        System.out.println("CMIS AtomPub at " + server.getAtomPubUrl() + " (Ctrl-C stops it)");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.process.waitFor();
    }
}
