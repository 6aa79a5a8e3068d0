package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

/**
 * The migration process from OHQ to OGSC. <br>
 *
 */
public class OgscMigration
{
    /**
     * Execute the migration process in around of synchronized process.
     *
     * @param action OgscAction instance. The process to run.
     */
    public static synchronized void migrate( OgscAction action )
    {
        OgscLog.logStateWithTag( "OGSCMigration", DebugLog.eLogKind.S );
        // static synchronized locks on OgscMigration.class, so only one migration runs at a time
        // across all threads. The action runs on the calling thread.
        action.run();
        OgscLog.logStateWithTag( "OGSCMigration", DebugLog.eLogKind.E );
    }
}
