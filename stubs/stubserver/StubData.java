// Stand-in helper for the app's servers (WeatherServer, MoreAppsServer): finds the data files
// shipped beside them in stubs/stubserver/ (cities.csv, moreapps-catalog.json). stubs/ is a
// source folder, so the files are looked up as a class-path resource, in the folder named by the
// system property stubserver.dir, or in stubs/stubserver/ under the working directory or a parent.
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class StubData {
    private StubData() {
    }

    static InputStream open(String name) throws IOException {
        String dir = System.getProperty("stubserver.dir");
        if (dir != null) {
            return new FileInputStream(new File(dir, name));
        }
        InputStream in = StubData.class.getResourceAsStream(name);
        if (in != null) {
            return in;
        }
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/stubserver/" + name);
            if (f.isFile()) {
                return new FileInputStream(f);
            }
        }
        throw new FileNotFoundException(name + " (set -Dstubserver.dir=<folder of stubserver's data files>)");
    }
}
