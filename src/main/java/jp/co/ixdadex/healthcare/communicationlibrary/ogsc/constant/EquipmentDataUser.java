package jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant;

/**
 * 
 * Equipment Data User.
 */
public enum EquipmentDataUser {
    /** Common info */
    COMMON,
    
    /** User No1 info */
    ID1,
    
    /** User No2 info */
    ID2,
    
    /** User No3 info */
    ID3,
    
    /** User No4 info */
    ID4
}
