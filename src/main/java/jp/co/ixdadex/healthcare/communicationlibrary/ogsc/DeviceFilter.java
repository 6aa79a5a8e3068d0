/*
 * Describes which scan results count as target devices: local name patterns, an optional device
 * address, scan filter Bundles for OhqBleManager and a connection type. FilterBuilder collects
 * category filters, or an address with resume info, and build(type) turns them into name regexes
 * and Bundles. Type 0 adds pairing-mode and non-streaming filters. Type 1 adds resume sequence
 * filters and a non-streaming filter, and type 2 a streaming filter. matches then decides per scan
 * result.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * デバイスフィルタを表すのJavaBean。
 */
public class DeviceFilter {

    protected final String[] localNames;

    protected final String[] addresses;

    protected final Bundle[] bundles;

    protected final int type;

    /**
     * コンストラクタ。
     *
     * @param localNames ローカルネームの配列。
     * @param address デバイスアドレス。
     * @param bundles OhqBleManagerのスキャンフィルタの配列。
     * @param type 接続種別。
     */
    private DeviceFilter(String[] localNames, String address, Bundle[] bundles, int type) {
        // An empty name list and a null address are both stored as null rather than as an empty
        // array.
        if (localNames.length == 0) {
            this.localNames = null;
        } else {
            this.localNames = localNames;
        }
        if (address == null) {
            this.addresses = null;
        } else {
            this.addresses = new String[1];
            this.addresses[0] = address;
        }
        this.bundles = bundles;
        this.type = type;
    }

    /*
     * スキャン結果が対象デバイスかを判定する。
     */
    protected boolean matches(Bundle customData) {
        // Any result whose parseDatas Bundle holds an MSD key matches regardless of type or name.
        // Otherwise a local name is required: type 0 accepts only names starting with BLEsmart_ or
        // GH8, and type 1 accepts any name. Other types, including 2, match only by the MSD check.
        if (customData.containsKey("parseDatas")
                && customData.getBundle("parseDatas").containsKey("MSD")) {
            return true;
        }
        String localName = customData.getString("localName", null);
        if (localName == null) {
            return false;
        }
        if (((this.type == 0) && localName.startsWith("BLEsmart_"))
                || ((this.type == 0) && localName.startsWith("GH8"))
                || (this.type == 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *  DeviceFilterを組み立てるビルダークラス。
     */
    protected static class FilterBuilder {

        private String address = null;

        private ArrayList resumeInfos = null;

        private List conditions = new ArrayList();

        protected FilterBuilder() {
        }

        /**
         * Groups filters by categoryType and drops those with categoryType -1. It keeps each id in
         * 0..65535 once, by CategoryFilter equality. A category left with no valid id becomes
         * CategoryFilter(type, -1), which build turns into a category-only name pattern. Example:
         * (9,5), (9,5), (9,70000) gives (9,5) once; HashMap iteration means conditions need not
         * follow input order.
         */
        protected FilterBuilder(List filters) {
            if (!filters.isEmpty()) {
                Map<Integer, List<OGSCManager.CategoryFilter>> groupedFilters = new HashMap<>();
                for (OGSCManager.CategoryFilter cf : (List<OGSCManager.CategoryFilter>) filters) {
                    if (cf.categoryType == -1) {
                        continue;
                    }
                    groupedFilters.computeIfAbsent(cf.categoryType, k -> new ArrayList<>()).add(cf);
                }
                // 重複チェックのための集合
                Set<OGSCManager.CategoryFilter> distinguishingSet = new HashSet<>();
                // 重複を除いたフィルタのリスト
                List<OGSCManager.CategoryFilter> distinguishedfilterList = new ArrayList<>();
                for (Map.Entry<Integer, List<OGSCManager.CategoryFilter>> entry : groupedFilters.entrySet()) {
                    int categoryType = entry.getKey();
                    List<OGSCManager.CategoryFilter> filterList = entry.getValue();
                    List<OGSCManager.CategoryFilter> childList = new ArrayList<>();
                    for (OGSCManager.CategoryFilter filter : filterList) {
                        if (filter.categoryId >= 0 && filter.categoryId <= 65535) {
                            // 重複チェック
                            if (!distinguishingSet.contains(filter)) {
                                distinguishingSet.add(filter);
                                childList.add(filter);
                            }
                        }
                    }
                    if (!childList.isEmpty()) {
                        distinguishedfilterList.addAll(childList);
                    } else {
                        distinguishedfilterList.add(new OGSCManager.CategoryFilter(categoryType, -1));
                    }
                }
                if (!distinguishedfilterList.isEmpty()) {
                    for (OGSCManager.CategoryFilter cf : distinguishedfilterList) {
                        conditions.add(new jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.CategoryFilter(cf.categoryType, cf.categoryId));
                    }
                }
            }
        }

        protected FilterBuilder(String pairingAddress) {
            // The address is looked up through OgscPreferences under "bdaddr", with the given
            // address passed as the fallback argument.
            address = OgscPreferences.getStringPreference(pairingAddress, "bdaddr", pairingAddress);
            resumeInfos = null;
        }

        protected FilterBuilder(String ogscAddress, ArrayList infos) {
            address = OgscPreferences.getStringPreference(ogscAddress, "bdaddr", ogscAddress);
            resumeInfos = infos;
        }

        /**
         * Each condition is written as 4-digit uppercase hex in a name regex. Company 9 with value
         * 5 gives BLE[sS]mart_00090005, while company 9 with value -1 gives BLE[sS]mart_0009 plus
         * the GH8 pattern. The catch-all pattern ending in 12 letters or digits is added whenever
         * any condition exists.
         */
        protected DeviceFilter build(int type) {
            ArrayList<String> localNames = new ArrayList<>();
            if (!conditions.isEmpty()) {
                for (jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.CategoryFilter filter :
                        (List<jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.CategoryFilter>) conditions) {
                    if (filter.company != -1) {
                        if (filter.value != -1) {
                            localNames.add(String.format(Locale.US, "BLE[sS]mart_%04X%04X", filter.company, filter.value));
                        } else {
                            localNames.add(String.format(Locale.US, "BLE[sS]mart_%04X", filter.company));
                            if (filter.company == 9) {
                                localNames.add("^GH8[0-9]+(?:BT)?-[0-9A-Za-z]{10}$");
                            }
                        }
                    }
                }
                localNames.add(".*_[A-Za-z0-9]{12}$");
            }
            ArrayList<Bundle> bundles = new ArrayList<>();
            switch (type) {
            case 0:
                bundles.add(new jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.FilterBuilder().withPairingMode(true).build());
                bundles.add(new jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.FilterBuilder().withStreamingMode(false).build());
                break;
            case 1:
                // For each user, the resume point is nextSequenceNo minus 1, with 0 wrapped to
                // 65535 (next 1 gives 65535, next 10 gives 9). A negative result (next 0) skips
                // only that user, but a missing nextSequenceNo in any entry discards the whole
                // resume filter. When any sequence is set, the Bundle also sets invalid time and
                // forced transfer.
                if (resumeInfos != null) {
                    jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.FilterBuilder resumeFilter = null;
                    for (OgscResumeInfo ri : (ArrayList<OgscResumeInfo>) resumeInfos) {
                        int userId = ri.getUserId();
                        Integer next = (Integer) ri.getVitalDataValue(userId, "nextSequenceNo");
                        if (next == null) {
                            resumeFilter = null;
                            break;
                        }
                        int resume = next - 1;
                        if (resume == 0) {
                            resume = 65535;
                        }
                        if (resume < 0) {
                            continue;
                        }
                        if (resumeFilter == null) {
                            resumeFilter = new jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.FilterBuilder();
                        }
                        resumeFilter.withSequenceNo(userId, resume);
                    }
                    if (resumeFilter != null) {
                        resumeFilter.withInvalidTime(true);
                        resumeFilter.withForcedTransfer(true);
                        bundles.add(resumeFilter.build());
                    }
                }
                bundles.add(new jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.FilterBuilder().withStreamingMode(false).build());
                break;
            case 2:
                bundles.add(new jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.FilterBuilder().withStreamingMode(true).build());
                break;
            default:
                // Types other than 0, 1 and 2 are rejected here before any filter is returned.
                throw new IllegalArgumentException();
            }
            if (!conditions.isEmpty()) {
                // The category filter Bundle always comes last, after the type-specific Bundles,
                // and only when conditions exist.
                bundles.add(new jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.FilterBuilder().withCategoryFilter(conditions).build());
            }
            DeviceFilter deviceFilter = new DeviceFilter(localNames.toArray(new String[localNames.size()]), address
                    , bundles.toArray(new Bundle[bundles.size()])
                    , type);
            return deviceFilter;
        }
    }
}
