/*
 * Holds a fixed, read-only lookup from two-letter uppercase country codes to area-code strings,
 * built once in a static initializer. Every key is written once into a local HashMap, which is
 * then wrapped as unmodifiable before being published. The map has eight distinct values. Callers
 * look a country up with get and receive null for any country that is not listed. Nothing in the
 * class validates or normalises input.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps ISO country codes to IXDADEX area codes.
 */
public class AreaCode {

    /**
     * Lookups are case-sensitive and exact, so "jp" or " JP" return null. Callers must handle a
     * null result for unlisted countries.
     */
    public static final Map<String, String> areaCodeByCountry;

    static {
        // The map is filled while still private and published only after wrapping, so no code can
        // change it after class initialisation; a put on areaCodeByCountry throws
        // UnsupportedOperationException. A repeated key would silently replace the earlier value,
        // so the order of the puts only matters if duplicates are added.
        Map<String, String> map = new HashMap<>();

        // China
        map.put("CN", "OHC");

        // Asia-Pacific and Middle East
        map.put("AU", "OHS");
        // The block under this heading mixes values: OHS for most Asia-Pacific countries, OHE for
        // the Middle East entries, and separate values for TW, HK and JP.
        map.put("VN", "OHS");
        map.put("SG", "OHS");
        map.put("MY", "OHS");
        map.put("TH", "OHS");
        map.put("ID", "OHS");
        // OHT is used only by TW and HK (below), unlike the OHS used by the surrounding countries.
        map.put("TW", "OHT");
        map.put("PH", "OHS");
        map.put("AE", "OHE");
        map.put("IL", "OHE");
        map.put("TR", "OHE");
        // JP is the only key mapped to OHJ, just as CN alone maps to OHC and KR alone maps to OHH.
        map.put("JP", "OHJ");
        map.put("JO", "OHE");
        map.put("KW", "OHE");
        map.put("LB", "OHE");
        map.put("PK", "OHE");
        map.put("SA", "OHE");
        map.put("HK", "OHT");
        map.put("NZ", "OHS");
        map.put("IN", "OHS");
        map.put("KZ", "OHE");
        map.put("UZ", "OHE");
        map.put("BH", "OHE");
        map.put("OM", "OHE");
        map.put("QA", "OHE");
        map.put("YE", "OHE");
        map.put("IR", "OHE");

        // Korea
        map.put("KR", "OHH");

        // Central/South Africa / Other
        map.put("MG", "OHE");
        // These two island states share OHE with Europe and Africa, not OHS with the other island
        // groups.
        map.put("SC", "OHE");

        // South America
        map.put("EC", "OHI-LAM");

        // Pacific islands
        map.put("FJ", "OHS");
        // These Pacific island states all take OHS, like AU and NZ.
        map.put("FM", "OHS");
        map.put("KI", "OHS");
        map.put("PG", "OHS");
        map.put("PW", "OHS");
        map.put("SB", "OHS");

        // Mongolia / Macau
        map.put("MN", "OHS");
        // MN and MO take OHS, while the Central Asian states further down take OHE.
        map.put("MO", "OHS");

        // Southeast Asia
        map.put("BN", "OHS");
        map.put("KH", "OHS");
        map.put("LA", "OHS");
        map.put("MM", "OHS");

        // South Asia
        map.put("BD", "OHS");
        map.put("BT", "OHS");
        map.put("LK", "OHS");
        map.put("NP", "OHS");

        // Central Asia (OHE)
        map.put("KG", "OHE");
        map.put("TJ", "OHE");
        map.put("TM", "OHE");

        // Europe
        map.put("AT", "OHE");
        map.put("BE", "OHE");
        map.put("BG", "OHE");
        map.put("HR", "OHE");
        map.put("CZ", "OHE");
        map.put("DK", "OHE");
        map.put("GB", "OHE");
        map.put("EE", "OHE");
        map.put("FI", "OHE");
        map.put("FR", "OHE");
        map.put("DE", "OHE");
        map.put("GR", "OHE");
        map.put("HU", "OHE");
        map.put("IS", "OHE");
        map.put("IE", "OHE");
        map.put("UA", "OHE");
        map.put("IT", "OHE");
        map.put("LV", "OHE");
        map.put("LT", "OHE");
        map.put("LU", "OHE");
        map.put("MT", "OHE");
        map.put("NL", "OHE");
        map.put("NO", "OHE");
        map.put("PL", "OHE");
        map.put("PT", "OHE");
        map.put("RO", "OHE");
        map.put("RS", "OHE");
        map.put("SI", "OHE");
        map.put("SK", "OHE");
        map.put("ES", "OHE");
        map.put("SE", "OHE");
        map.put("CH", "OHE");
        map.put("BY", "OHE");
        map.put("RU", "OHE");
        map.put("LI", "OHE");
        map.put("CY", "OHE");
        map.put("AL", "OHE");
        map.put("AM", "OHE");
        map.put("AZ", "OHE");
        map.put("BA", "OHE");
        map.put("MD", "OHE");
        map.put("MK", "OHE");

        // Africa
        map.put("ZA", "OHE");
        // Every African entry in this block and in the later Africa blocks maps to OHE.
        map.put("DZ", "OHE");
        map.put("EG", "OHE");
        map.put("GH", "OHE");
        map.put("SN", "OHE");
        map.put("TN", "OHE");
        map.put("CG", "OHE");
        map.put("CM", "OHE");
        map.put("GA", "OHE");
        map.put("NE", "OHE");
        map.put("NG", "OHE");
        map.put("RW", "OHE");
        map.put("ST", "OHE");
        map.put("TD", "OHE");
        map.put("UG", "OHE");
        map.put("KE", "OHE");
        map.put("SD", "OHE");
        map.put("TZ", "OHE");
        map.put("BF", "OHE");
        map.put("BJ", "OHE");
        map.put("CI", "OHE");
        map.put("CV", "OHE");
        map.put("GM", "OHE");
        map.put("GW", "OHE");
        map.put("LR", "OHE");
        map.put("ML", "OHE");
        map.put("MR", "OHE");
        map.put("SL", "OHE");
        map.put("TG", "OHE");
        map.put("AO", "OHE");
        map.put("BW", "OHE");
        map.put("MW", "OHE");
        map.put("MZ", "OHE");
        map.put("NA", "OHE");
        map.put("SZ", "OHE");
        map.put("ZM", "OHE");
        map.put("ZW", "OHE");
        map.put("MA", "OHE");
        map.put("MU", "OHE");

        // North America
        map.put("US", "OHI");

        // Mexico / Canada / Central America / Caribbean
        map.put("MX", "OHI-LAM");
        // CA shares OHI with US, which makes them the only two OHI keys; every other entry in this
        // block is OHI-LAM.
        map.put("CA", "OHI");
        map.put("AG", "OHI-LAM");
        map.put("AI", "OHI-LAM");
        map.put("AW", "OHI-LAM");
        map.put("BB", "OHI-LAM");
        map.put("BM", "OHI-LAM");
        map.put("BS", "OHI-LAM");
        map.put("BZ", "OHI-LAM");
        map.put("CR", "OHI-LAM");
        map.put("CU", "OHI-LAM");
        map.put("DM", "OHI-LAM");
        map.put("DO", "OHI-LAM");
        map.put("GD", "OHI-LAM");
        map.put("GT", "OHI-LAM");
        map.put("HN", "OHI-LAM");
        map.put("HT", "OHI-LAM");
        map.put("JM", "OHI-LAM");
        map.put("KN", "OHI-LAM");
        map.put("KY", "OHI-LAM");
        map.put("LC", "OHI-LAM");
        map.put("MS", "OHI-LAM");
        map.put("NI", "OHI-LAM");
        map.put("PA", "OHI-LAM");
        map.put("SV", "OHI-LAM");
        map.put("TC", "OHI-LAM");
        map.put("TT", "OHI-LAM");
        map.put("VC", "OHI-LAM");
        map.put("VG", "OHI-LAM");

        // South America (OHI-LAM)
        map.put("AR", "OHI-LAM");
        // Each South American entry, together with EC listed earlier, maps to OHI-LAM.
        map.put("BO", "OHI-LAM");
        map.put("BR", "OHI-LAM");
        map.put("CL", "OHI-LAM");
        map.put("CO", "OHI-LAM");
        map.put("GY", "OHI-LAM");
        map.put("PE", "OHI-LAM");
        map.put("PY", "OHI-LAM");
        map.put("SR", "OHI-LAM");
        map.put("UY", "OHI-LAM");
        map.put("VE", "OHI-LAM");

        // Middle East / Caucasus / North Africa
        map.put("SY", "OHE");
        map.put("IQ", "OHE");
        map.put("GE", "OHE");
        map.put("LY", "OHE");

        // Central / East Africa
        map.put("CD", "OHE");
        map.put("ET", "OHE");

        // The wrapper is a read-only view of the local map. No other reference to that map
        // escapes, so the view is effectively fixed.
        areaCodeByCountry = Collections.unmodifiableMap(map);
    }
}
