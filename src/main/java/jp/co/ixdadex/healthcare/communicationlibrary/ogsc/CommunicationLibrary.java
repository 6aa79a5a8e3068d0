package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

/**
 * Entry class of the OGSC communication library; OGSCCommunicationLibrary re-exports it. None of
 * its members is read by the code.
 */
public class CommunicationLibrary {
}
