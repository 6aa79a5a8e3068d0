/*
 * Builds a copy of a DataPattern in which detect key 3 is replaced by a resolved arrhythmia index.
 * copyWithResolvedKeys clones the pattern and rebuilds its detect-key map, calling
 * findArrhythmiaType on the clone for the key-3 entry. findArrhythmiaType takes the first vital
 * data record that ArrhythmiaHandlers accepts and runs it through a two-handler chain. It falls
 * back to 4 when nothing resolves.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure.Arrhythmia1Handlers;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure.Arrhythmia2Handlers;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure.ArrhythmiaHandlers;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * The type Data pattern helper.
 */
public class DataPatternHelper {

    private static final String logTag = DebugLog.describeClass(DataPatternHelper.class);

    /**
     * Returns 4 in three cases: pattern is null, no record in getVitalDataDetect passes
     * ArrhythmiaHandlers.matches, or the chain reports index -1. Otherwise it returns the index
     * that the chain found. Only the first matching record is examined, even when later records
     * would also match.
     */
    private Integer findArrhythmiaType(DataPattern pattern){
        if(pattern == null ){
            return 4;
        }
        Integer  result = 4 ;
        ArrhythmiaHandlers arrhythmiaHandlers = new ArrhythmiaHandlers();
        List<VitalData> vitalDataArrayList = pattern.getVitalDataDetect();
        VitalData ecgData = null;
        for(VitalData data : vitalDataArrayList){
            DetectParam param = new DetectParam(data);
            if(arrhythmiaHandlers.matches(param)){
                ecgData = data;
                break;
            }
        }

        // The second handler is linked as the first one's next handler before detect is called,
        // and detection starts at the first handler.
        if(ecgData != null){
            // start to set up handler chain
            Arrhythmia1Handlers arrhythmia1Handlers = new Arrhythmia1Handlers();
            Arrhythmia2Handlers arrhythmia2Handlers = new Arrhythmia2Handlers();
            arrhythmia1Handlers.setNextHandler(arrhythmia2Handlers);
            MeasureDataDetect measureDataDetect = arrhythmia1Handlers.detect(new DetectParam(ecgData));
            // An index of -1 leaves the default of 4 in place. Any other index, including 0,
            // replaces it.
            if(measureDataDetect.getIndex()!=-1){
                result = measureDataDetect.getIndex();
            }
        }
        return result;
    }
    /**
     * A null input gives a fresh empty DataPattern, never null. Every entry other than key 3 is
     * copied with its key and value unchanged.
     */
    public DataPattern copyWithResolvedKeys(DataPattern dataPattern){
        if(dataPattern== null){
            return  new DataPattern();
        }
        DataPattern result  = dataPattern.clone();
        // The keys are written to a separate map so the map being iterated is not changed during
        // the loop.
        Map<Integer,Integer> newDetectKeys = new HashMap<Integer,Integer>();
        Map<Integer,Integer> dataPatternDetectKeys =result.getDetectKeys();
        for(Map.Entry<Integer,Integer> entry: dataPatternDetectKeys.entrySet()){
            if(entry.getKey() == 3){
                // A map holds key 3 at most once, so this lookup runs at most once per call. If
                // the resolved key equals another existing key, both entries are put into the same
                // HashMap slot, and the one iterated last keeps its value. For example, with
                // {3:10, 1:20} and a resolved index of 1, the result holds a single entry for key
                // 1.
                Integer newKey = findArrhythmiaType(result);
                newDetectKeys.put(newKey,entry.getValue());
            }else{
                newDetectKeys.put(entry.getKey(),entry.getValue());

            }
        }
        // newDetectKeys was created as a HashMap, so the raw cast succeeds.
        result.setDetectKeys((HashMap) newDetectKeys);
        return  result;
    }
}
