// Stand-in for the maker's update server (updates.vendor.example) that the bridge firmware panel
// (001_dradelio DP_BirdgeFirmware) reads: the version list and the firmware files. It is reached as
// the program's HTTP proxy, so the code's URLs stay as they are; it serves files/<path of the URL>.
//
// Start: java stubs/updateserver/UpdateServer.java [port [files folder]]   (default 8808, files beside this file)
// Program: http_proxy=http://localhost:8808 application/target/rasoft/bin/rasoft   (the platform takes its proxy from http_proxy)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        File root = new File(args.length > 1 ? args[1] : "stubs/updateserver/files");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        System.out.println("Update server stand-in on port " + port + ", serving " + root);
    }

    static void serve(HttpExchange exchange, File root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        boolean found = !path.contains("..") && file.isFile();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (found ? "" : " (not found)"));
        if (!found) {
            exchange.sendResponseHeaders(404, -1);
        } else if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(200, -1);
        } else {
            byte[] data = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }
}
