package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBase;

/**
 * OGSC device.
 *
 */
public abstract class OgscDevice extends OhqBase
{
}
