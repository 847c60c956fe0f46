/*
 * Keeps the bundled .rkr report templates in step with the reports folder, lists those templates,
 * and renders one with Mustache against the current House. A template's first line is "@name=…",
 * its second is "@description=…", and the rest is the Mustache body. The reader-based
 * generateReport reads both header lines from the same BufferedReader it then compiles from, so
 * the Mustache compiler sees only the body. Both listing and rendering rely on that header parser.
 */
package com.dradelio.reports;

import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.Mustache;
import com.github.mustachejava.MustacheException;
import com.github.mustachejava.MustacheFactory;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.House;
import com.dradelio.rmessages.RMessagePopup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;

public class ReportManager {

    /**
     * Streams the bundled resource byte by byte into a temp file while comparing it with the
     * existing copy in the reports folder. If the target is missing or a byte differs, the temp
     * file replaces it and the previous copy is kept as ".old".
     */
    public static void copyTemplate(String fileName, DBAccess dba) {

        File saveLocation = new File(dba.getDefaultReportsLocation(), fileName);
        
        File tempFile = null;
        
        FileOutputStream fos = null;
        boolean changed = false;
        InputStream currentFileStream = null;
        try {
            
            
            // When the target is missing, changed starts true, so the comparison loop never reads
            // the null currentFileStream.
            if (!saveLocation.exists()) {
                changed = true;
            } else {
                currentFileStream = new FileInputStream(saveLocation);
            }
            
            
            // Resolved relative to the package of RAReportsTopComponent, that is, a defaultreports
            // folder beside these classes. On return, the finally block still closes the opened
            // stream.
            InputStream reportStream = RAReportsTopComponent.class.getResourceAsStream("defaultreports/" + fileName);
            if (reportStream == null) {
                return;
            }
            
           
            
            tempFile = File.createTempFile("rako", "reports");
            fos = new FileOutputStream(tempFile);
            int r = reportStream.read();
            while (r != -1) {
                fos.write(r);
                // Example: existing "abc" and bundled "abd" match on two bytes, and the third sets
                // changed, which stops further comparison while copying continues. If the existing
                // file is shorter, read() returns -1, which never equals a byte value from 0 to
                // 255.
                if (!changed) {
                    if (currentFileStream.read() != r) {
                        changed = true;
                    }
                }
                r = reportStream.read();
            }
            

        } catch (FileNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                }
            }
            if (currentFileStream != null) {
                try {
                    currentFileStream.close();
                } catch (IOException ex) {
                }
            }
        }
        
        // tempFile is still null when an exception occurred before it was created, so nothing is
        // moved in that case.
        if (changed && tempFile != null) {
            //copy over the new file
            try {
                if (saveLocation.exists()) {

                    // Any earlier ".old" backup is overwritten, so only one previous version is
                    // kept.
                    Files.move(saveLocation.toPath(), new File(saveLocation.getAbsolutePath() + ".old").toPath(), StandardCopyOption.REPLACE_EXISTING);

                }
                Files.move(tempFile.toPath(), saveLocation.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    public static void copyNewTemplates(DBAccess dba) {

        // copy over the bundled report files if they are missing or differ
        
        copyTemplate("roomreport.rkr", dba);
        // The fixed list of six bundled templates; any other .rkr files in the folder are left
        // alone.
        copyTemplate("devicereport.rkr", dba);
        copyTemplate("linkreport.rkr", dba);
        copyTemplate("keypad.rkr", dba);
        copyTemplate("wirelessmappings.rkr", dba);
        copyTemplate("macros.rkr", dba);


    }

    /**
     * Only regular files directly in the folder whose names end in ".rkr" or ".RKR" are checked.
     * Files whose two-line header does not parse are skipped. The order follows listFiles.
     */
    public static List<Report> listReports(DBAccess dba) {

        File defaultReportsLocation = dba.getDefaultReportsLocation();

        File[] listOfFiles = defaultReportsLocation.listFiles();
        List<Report> reports = new ArrayList<>();
        for (File f : listOfFiles) {
            if (f.isFile()) {
                String file = f.getName();
                if (file.endsWith(".rkr") || file.endsWith(".RKR")) {
                    Report report = new Report();
                    boolean result = readReportDetails(defaultReportsLocation + "/" + file, report);
                    if (result) {
                        reports.add(report);
                    }
                }
            }
        }
        return reports;
    }

    /**
     * Any exception, such as a missing file, yields false. The stored filename is the part after
     * the last "/", matching how listReports builds the path.
     */
    public static boolean readReportDetails(String file, Report report) {
        try {
            File reportFile = new File(file);
            report.setFilename(file.substring(file.lastIndexOf("/") + 1));
            return readReportDetails(new BufferedReader(new FileReader(reportFile)), report);
        } catch (Exception ex) {
            return false;
        }


    }

    public static boolean readReportDetails(BufferedReader br, Report report) {
        try {
            String firstLine = br.readLine();
            if (firstLine == null) {
                return false;
            }

            if (!firstLine.startsWith("@name=")) {
                return false;
            }
            report.setName(firstLine.substring(6));
            String secondLine = br.readLine();
            if (secondLine == null) {
                return false;
            }
            if (!secondLine.startsWith("@description=")) {
                return false;
            }
            report.setDescription(secondLine.substring(13));
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return true;
    }

    /**
     * A missing file returns null with no message. Header, compile or house failures produce the
     * "Failed to generate report" popup. On success, filename becomes the full path of f.
     */
    public static Report generateReport(File f, String name) {
        try {
            Report generateReport = ReportManager.generateReport(new FileReader(f), name);
            if (generateReport == null) {

                RMessagePopup.showMessageDialog(null, "Failed to generate report");

                return null;
            }
            generateReport.setFilename(f.toString());
            return generateReport;
        } catch (FileNotFoundException ex) {
            return null;
        }


    }

    /**
     * name is both the Mustache template name and the Report's provisional filename.
     */
    public static Report generateReport(Reader reader, String name) {
        BufferedReader br = new BufferedReader(reader);
        Report report = new Report();
        report.setFilename(name);
        boolean readReportDetails = readReportDetails(br, report);
        if (!readReportDetails) {
            return null;
        }

        StringWriter sw = new StringWriter();
        // A new factory is created on every call, so no factory state is shared between reports.
        MustacheFactory mf = new DefaultMustacheFactory();
        Mustache mustache;
        try {
            mustache = mf.compile(br, name);
        } catch (MustacheException me) {
            Exceptions.printStackTrace(me);
            return null;
        }

        DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);

        // With no house open there is nothing to render, so the caller receives null.
        House h = dba.getHouse();
        if (h == null) {
            return null;
        }

        // The House object is the Mustache scope, so template tags are resolved against its
        // members.
        mustache.execute(sw, h);
        sw.flush();

        // The StringWriter itself is stored, and callers turn it into text with toString.
        report.setOutput(sw);
        return report;
    }
}
