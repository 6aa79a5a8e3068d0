// Starts the stand-ins for the two outside servers (config "manage" server, cloud server) on this
// machine, for the start command and the tests: the config stand-in on 127.0.0.1:18080, where the
// update-info URL resources (saved_file_key_00c5/00c9 and the follow-up 00c4/00c8) point, and the cloud
// stand-in on 127.0.0.1:18443, the base URL (https://127.0.0.1:18443/api, application "app", key "key")
// the served regional config names. HttpsURLConnection is set to trust the cloud stand-in's certificate.
package standin;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;

public final class ServerStandIns {

    public static final int CONFIG_PORT = 18080;
    public static final int CLOUD_PORT = 18443;

    public final ConfigServerStandIn config;
    public final CloudServerStandIn cloud;

    private ServerStandIns(ConfigServerStandIn config, CloudServerStandIn cloud) {
        this.config = config;
        this.cloud = cloud;
    }

    /**
     * configRoot: the files the config server serves (paths as in the update-info URLs);
     * configUser/configPassword: the digest account the app sends; cloudAppId/cloudAppKey: the cloud
     * application the regional config names.
     */
    public static ServerStandIns start(File configRoot, String configUser, String configPassword,
                                       String cloudAppId, String cloudAppKey) throws Exception {
        ConfigServerStandIn config = new ConfigServerStandIn(configRoot, configUser, configPassword);
        config.start(CONFIG_PORT);
        return new ServerStandIns(config, startCloud(cloudAppId, cloudAppKey));
    }

    /** The cloud stand-in alone, at the address the served regional config names ("app", "key" there). */
    public static CloudServerStandIn startCloud(String appId, String appKey) throws Exception {
        CloudServerStandIn cloud = new CloudServerStandIn(appId, appKey);
        cloud.start(CLOUD_PORT);
        HttpsURLConnection.setDefaultSSLSocketFactory(CloudServerStandIn.clientSocketFactory());
        return cloud;
    }

    public void stop() {
        config.stop();
        cloud.stop();
    }
}
