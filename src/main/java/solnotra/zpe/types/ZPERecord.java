package solnotra.zpe.types;

import solnotra.zpe.interfaces.ZPEType;

/**
 * A record value; getTypeString names it "record".
 */
public class ZPERecord implements ZPEType {

    private static final long serialVersionUID = 1L;
}
