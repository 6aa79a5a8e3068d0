package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.AppUpdateNoticeMsgDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CategoryNameListConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DeviceListConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexNameListDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.InformationDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.NoticeInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.TerminalCustomConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UnitNameListDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse the config file
 *
 */
public class ConfigParser {
    /**
     * Tag shared by every close-failure and parameter-error log entry in this class.
     */
    private static final String logTag = DebugLog.describeClass(ConfigParser.class);

    /**
     * Parse the config file for app update notice message.
     *
     * @param configFilePath the config file path
     * @return AppUpdateNoticeMsgDataModel
     * @throws XmlPullParserException if the file is invalid..
     */
    public AppUpdateNoticeMsgDataModel parseAppUpdateNoticeMsgConfig(String configFilePath)
            throws XmlPullParserException {
        // Has no initial value. Every path either assigns it inside the try block or throws, so
        // the return never sees an unassigned model.
        AppUpdateNoticeMsgDataModel dataModel;
        // Starts as null so the finally block can tell whether the file was ever opened. If the
        // FileInputStream constructor throws, there is nothing to close.
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            // An XmlPullParserException raised while parsing is not caught here and leaves the
            // method unchanged. The finally block still closes the stream first.
            AppUpdateNoticeMsgParser parser = new AppUpdateNoticeMsgParser(in);
            // The cast ties this parser to its model type. If the parser hands back a different
            // type, a ClassCastException is thrown at run time, and it is not wrapped.
            dataModel = (AppUpdateNoticeMsgDataModel)parser.createDataModel();
        } catch (IOException e) {
            // Any I/O failure, including FileNotFoundException for a missing path, becomes
            // XmlPullParserException, so callers handle one exception type. Only the message text
            // is carried over; the original exception is not attached as a cause.
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    // A failure while closing is only logged. It never replaces the parsed model
                    // or an exception already leaving the try block.
                    DebugLog.logErrorMessage(logTag,
                            "parseAppUpdateNoticeMsgConfig() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        // Returns whatever the parser built. This method adds no null check of its own.
        return dataModel;
    }

    /**
     * Parse the config file for category name list.
     *
     * @param configFilePath the config file path
     * @return CategoryNameListConfigDataModel
     * @throws XmlPullParserException if the file is invalid..
     */
    public CategoryNameListConfigDataModel parseCategoryNameListConfig(String configFilePath)
            throws XmlPullParserException {
        CategoryNameListConfigDataModel dataModel;
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            CategoryNameListConfigParser parser = new CategoryNameListConfigParser(in);

            dataModel = (CategoryNameListConfigDataModel)parser.parse();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "parseCategoryNameListConfig() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return dataModel;
    }

    /**
     * Parse the config file for cooperate app.
     *
     * @param configFilePath the config file path
     * @return CooperateAppDataModel
     * @throws XmlPullParserException if the file is invalid..
     */
    public CooperateAppDataModel parseCooperateAppConfig(String configFilePath)
            throws XmlPullParserException {
        CooperateAppDataModel dataModel;
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            CooperateAppConfigParser parser = new CooperateAppConfigParser(in);

            dataModel = (CooperateAppDataModel)parser.parse();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "CooperateAppDataModel() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return dataModel;
    }

    /**
     * Parse the file format config xml file to DeviceListConfigDataModel.
     *
     * @param configFilePath the config file path.
     * @return the DeviceListConfigDataModel.
     * @throws XmlPullParserException if the xml format has some error.
     */
    public DeviceListConfigDataModel parseDeviceListConfig(String configFilePath)
            throws XmlPullParserException {
        DeviceListConfigDataModel dataModel;
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            DeviceListConfigParser parser = new DeviceListConfigParser(in);
            // This parser builds through buildDataModel, not createDataModel. The build method
            // name differs from one parser class to another and must match the class used.
            dataModel = (DeviceListConfigDataModel)parser.buildDataModel();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "DeviceListConfigDataModel() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return dataModel;
    }

    /**
     * Parse the config file for index name list.
     *
     * @param configFilePath the config file path
     * @return IndexNameListDataModel
     * @throws XmlPullParserException if the file is invalid..
     */
    public IndexNameListDataModel parseIndexNameListConfig(String configFilePath)
            throws XmlPullParserException {
        IndexNameListDataModel dataModel;
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            IndexNameListConfigParser parser = new IndexNameListConfigParser(in);

            dataModel = (IndexNameListDataModel)parser.parse();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "parseIndexNameListConfig() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return dataModel;
    }

    /**
     * Parse the config file for information.
     *
     * @param configFilePath the config file path
     * @return InformationDataModel
     * @throws XmlPullParserException if the file is invalid..
     */
    public InformationDataModel parseInformationConfig(String configFilePath)
            throws XmlPullParserException {
        InformationDataModel dataModel;
        // Declared as InputStream rather than FileInputStream; the open, wrap and close steps are
        // the same as in the other methods.
        InputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            InformationConfigParser parser = new InformationConfigParser(in);
            dataModel = (InformationDataModel)parser.createDataModel();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "parseInformationConfig() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return dataModel;
    }

    /**
     * Parse the notice information config file.
     *
     * @param configFilePath the config file path
     * @return NoticeInfoDataModel the notice information data
     * @throws XmlPullParserException if the config file parse error.
     */
    public NoticeInfoDataModel parseNoticeInfoListConfig(String configFilePath)
            throws XmlPullParserException {
        NoticeInfoDataModel dataModel;
        // Declared as InputStream like parseInformationConfig; the open and wrap steps match the
        // other methods.
        InputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            NoticeInfoParser parser = new NoticeInfoParser(in);
            dataModel = (NoticeInfoDataModel)parser.createDataModel();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Unlike the other methods, a close failure here is logged without printing a
                    // stack trace.
                    DebugLog.logErrorMessage(logTag,
                            "parseNoticeInfoListConfig() in.close() exception" + e.getMessage());
                }
            }
        }
        return dataModel;
    }

    /**
     * Parse the config file for region config file.
     *
     * @param configFilePath the config file path
     * @param areaCode the area code
     * @return RegionCommonConfigDataModel
     * @throws XmlPullParserException if the file is invalid..
     */
    public RegionCommonConfigDataModel parseRegionCommonConfig(String configFilePath,
                                                               String areaCode)
            throws XmlPullParserException {
        // A null or empty area code returns null before any file is opened. Callers must check for
        // null as well as catch XmlPullParserException. This is the only early null return in the
        // class.
        if (null == areaCode || areaCode.isEmpty()) {
            DebugLog.logErrorMessage(logTag,
                    "parseRegionCommonConfig() parameter error areaCode is null or empty");
            return null;
        }

        // Only reached with a non-empty area code, so the parser never receives null or an empty
        // string from this method.
        RegionCommonConfigDataModel dataModel;
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            // The area code goes to the parser together with the stream, so the file path alone
            // does not decide the result.
            RegionConfigParser parser = new RegionConfigParser(in, areaCode);

            dataModel = (RegionCommonConfigDataModel)parser.buildDataModel();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "parseRegionCommonConfig() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return dataModel;
    }

    /**
     * Parse the config file for regional information.
     *
     * @param configFilePath the config file path
     * @return RegionalConfigDataModel
     * @throws XmlPullParserException if the file is invalid..
     */
    public RegionalConfigDataModel parseRegionalInfoConfig(String configFilePath)
            throws XmlPullParserException {
        RegionalConfigDataModel dataModel;
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            RegionalInfoConfigParser parser = new RegionalInfoConfigParser(in);

            dataModel = (RegionalConfigDataModel)parser.toDataModel();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "parseRegionalInfoConfig() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return dataModel;
    }

    /**
     * Parse the config file for residence area config file.
     *
     * @param configFilePath the config file path
     * @return ResidentAreaDataModel
     * @throws XmlPullParserException if the file is invalid..
     */
    public ResidentAreaDataModel parseResidentAreaConfig(String configFilePath)
            throws XmlPullParserException {
        ResidentAreaDataModel dataModel;
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            // Same parser and build call as parseResidentAreaConfigLocal. Only the source of the
            // stream differs, so both return the same model type.
            ResidentAreaParser parser = new ResidentAreaParser(in);
            dataModel = (ResidentAreaDataModel)parser.buildDataModel();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "parseResidentAreaConfig() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return dataModel;
    }

    /**
     * Parse the config file for residence area config file which stored in local.
     *
     * @return ResidentAreaDataModel
     * @throws XmlPullParserException if the file is invalid..
     */
    public ResidentAreaDataModel parseResidentAreaConfigLocal() throws XmlPullParserException {
        ResidentAreaDataModel dataModel;
        InputStream in = null;
        try {
            in = IxdadexConnectApplication.getContext().getAssets().open("config/residentArea.xml");
            ResidentAreaParser parser = new ResidentAreaParser(in);
            dataModel = (ResidentAreaDataModel)parser.buildDataModel();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "parseResidentAreaConfigLocal() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return dataModel;
    }

    /**
     * Parse the config file for terminal custom config file.
     *
     * @param configFilePath the config file path
     * @return TerminalCustomConfigDataModel
     * @throws XmlPullParserException if the file is invalid..
     */
    public TerminalCustomConfigDataModel parseTerminalCustomConfig(String configFilePath)
            throws XmlPullParserException {
        TerminalCustomConfigDataModel dataModel;
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            TerminalCustomConfigParser parser = new TerminalCustomConfigParser(in);

            // This parser builds through buildModel, as does UnitNameListParser below.
            dataModel = (TerminalCustomConfigDataModel)parser.buildModel();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "parseTerminalCustomConfig() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return dataModel;
    }

    /**
     * Parse the config file for terminal unit name list config file.
     *
     * @param configFilePath the config file path
     * @return UnitNameListDataModel
     * @throws XmlPullParserException if the file is invalid..
     */
    public UnitNameListDataModel parseUnitNameListConfig(String configFilePath)
            throws XmlPullParserException {
        UnitNameListDataModel dataModel;
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            UnitNameListParser parser = new UnitNameListParser(in);

            dataModel = (UnitNameListDataModel)parser.buildModel();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "parseUnitNameListConfig() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return dataModel;
    }

    /**
     * Parse the update information config file.
     *
     * @param configFilePath the config file path
     * @return UpdateInfoDataModel the update information data
     * @throws XmlPullParserException if the config file parse error.
     */
    public UpdateInfoDataModel parseUpdateInfoConfig(String configFilePath)
            throws XmlPullParserException {
        UpdateInfoDataModel dataModel;
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFilePath);
            UpdateInfoConfigParser parser = new UpdateInfoConfigParser(in);
            dataModel = (UpdateInfoDataModel)parser.createDataModel();
        } catch (IOException e) {
            throw new XmlPullParserException("parse error for :" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.logErrorMessage(logTag,
                            "parseUpdateInfoConfig() in.close() exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return dataModel;
    }
}
