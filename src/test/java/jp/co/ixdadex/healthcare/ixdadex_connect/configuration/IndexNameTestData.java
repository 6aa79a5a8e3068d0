package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;

/**
 * Test data: the index names (src/test/resources/config/indexNameList.xml, not among the shipped
 * files) parsed and stored in OGSC_CONFIG.db as a config download stores them.
 */
public final class IndexNameTestData {

    private IndexNameTestData() {
    }

    public static void install(Context context) throws Exception {
        File names = new File(context.getCacheDir(), "indexNameList.xml");
        try (InputStream in = IndexNameTestData.class.getResourceAsStream("/config/indexNameList.xml")) {
            Files.copy(in, names.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        CopyOnWriteArrayList<Object> models = new CopyOnWriteArrayList<>();
        models.add(new ConfigParser().parseIndexNameListConfig(names.getPath()));
        new ConfigDatabaseManager(context).insertConfig(models);
        ConfigManager.getInstance().clearConfigMemory();
    }
}
