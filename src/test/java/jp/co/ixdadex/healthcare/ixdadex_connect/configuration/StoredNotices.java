/*
 * Parses a notice file, stamps the result with one language code and writes it to the config
 * database, as a single stored notice. It then drops ConfigManager's in-memory config so later
 * reads come from the database row.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.NoticeInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;

/** Test data: a notice file parsed and stored for one language, as ConfigManager's notice task does. */
public final class StoredNotices {

    private StoredNotices() {
    }

    public static void store(Context context, String noticeFile, String languageCode) throws Exception {
        NoticeInfoDataModel model = new ConfigParser().parseNoticeInfoListConfig(noticeFile);
        model.setLanguageCode(languageCode);
        // insertConfig takes a list of models, so a one-element list stores only this notice.
        CopyOnWriteArrayList<Object> models = new CopyOnWriteArrayList<>();
        models.add(model);
        new ConfigDatabaseManager(context).insertConfig(models);
        // Runs after the insert, so what ConfigManager held before the new row existed is dropped.
        ConfigManager.getInstance().clearConfigMemory();
    }
}
