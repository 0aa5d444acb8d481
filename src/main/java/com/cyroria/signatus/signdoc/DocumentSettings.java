package com.cyroria.signatus.signdoc;

import unnamed.BaseController;
import unnamed.BaseFragment;
import unnamed.Dimension;
import unnamed.Logger;
import unnamed.LoggerFactory2;
import unnamed.MenuIds;
import unnamed.SignatureStatus;

/**
 * Typed accessors over the controller's key-value store. Each property's getter and setter share
 * one integer key, and most getters supply a default when the key is unset.
 */
public class DocumentSettings
    extends BaseController<DocumentActivity>
{

    public static final Logger logger = LoggerFactory2.getLogger("DocumentActivityEntry");

    public boolean isFinished(){return getBoolean(113, false);}
    public void setFixedMode(String value){put(135, value);}
    public void setCertName(String value){put(101, value);}
    public boolean isPrinted(){return getBoolean(136, false);}
    public void setPopupMode(String value){put(137, value);}
    public void setLocked(boolean value){put(114, value);}
    public boolean isEnabled(){return getBoolean(103, true);}
    public void setSigned(boolean value){put(119, value);}
    public void setRequirement(UnsetFieldsIterator.FieldScope value){put(115, value);}
    public void setVisible(boolean value){put(126, value);}
    public void setPlaceholder(String value){put(131, value);}
    public void setMarked(boolean value){put(116, value);}

    /**
     * A hidden document is never read-only, whatever the stored flag says.
     */
    public boolean isReadOnly(){
        if(isHidden())
            return false;
        return getBoolean(111, false);
    }

    public String getLabel(){return getString(133, null);}

    @Override
    public Class<? extends DocumentActivity> getActivityClass(){
        return DocumentActivity.class;
    }

    public boolean isActive(){return getBoolean(127, false);}
    public String getHint(){return getString(132, null);}

    /**
     * Hidden documents always report DISABLED. Otherwise the stored value under 104 is cast to
     * SignatureStatus.
     */
    public SignatureStatus getStatus(){
        if(isHidden())
            return SignatureStatus.DISABLED;
        return (SignatureStatus) get(104);
    }

    public boolean isChecked(){return getBoolean(128, false);}
    public boolean isAllowed(){return getBoolean(106, true);}
    public byte[] getSignature(){return (byte[]) get(112);}
    public boolean isHidden(){return getBoolean(110, false);}
    public String getTitle(){return getString(134, null);}
    public boolean isDirty(){return getBoolean(129, false);}
    public boolean isLocked(){return getBoolean(114, false);}

    /**
     * Any failure reading key 102, including a wrong stored type, yields null instead of throwing.
     */
    public byte[] getImageData(){
        try{
            return (byte[]) get(102);
        }catch(Exception e){
            return null;
        }

    }

	public boolean isSigned(){return getBoolean(119, false);}
    public boolean isVisible(){return getBoolean(126, false);}
    public String getNote(){return getString(130, null);}
    public boolean isRequired(){return getBoolean(109, false);}
    /**
     * Defaults to true, unlike most boolean flags here.
     */
    public boolean isMarked(){return getBoolean(116, true);}
    public String getDocumentName(){return getString(100, null);}
    public void setLabel(String value){put(133, value);}

    /**
     * When unset, this returns a 0 by 0 Dimension rather than null.
     */
    public Dimension getPageSize(){
        return getOrDefault(117, new Dimension(0, 0));
    }

    public void setHint(String value){put(132, value);}
    public void setStatus(SignatureStatus value){put(104, value);}
    public String getMode(){return getString(107, "standart");}
    public void setSignature(byte[] value){put(112, value);}
    public String getFixedMode(){return getString(135, "FIXED");}
    public void setSelected(boolean value){put(125, value);}
    public String getCertName(){return getString(101, null);}
    @Override
    public String getEntryName(){return "onDocumentActivity";}
    public void setFinished(boolean value){put(113, value);}
    /**
     * Unlike most getters here, no default is supplied for the width, height or margins.
     */
    public Integer getPageWidth(){return (Integer) get(122);}
    public void setTitle(String value){put(134, value);}
    @Override
    public BaseFragment createFragment(){return null;}
    public Integer getPageHeight(){return (Integer) get(123);}
    public void setEnabled(boolean value){put(103, value);}
    public Integer getMarginLeft(){return (Integer) get(124);}
    public Integer getMarginTop(){return (Integer) get(121);}
    public void setReadOnly(boolean value){put(111, value);}
    public void setActive(boolean value){put(127, value);}

    @Override
    public int getMenuResource(){
        // Hidden documents get their own menu; others use the controller's menu.
        if(isHidden())
            return MenuIds.hiddenDocumentMenu;
        return super.getMenuResource();
    }

    public String getPopupMode(){return getString(137, "POPUP");}
    public void setChecked(boolean value){put(128, value);}
    /**
     * When unset, the scope defaults to REQUIRED.
     */
    public UnsetFieldsIterator.FieldScope getRequirement(){return getOrDefault(115, UnsetFieldsIterator.FieldScope.REQUIRED);}
    public void setSkippable(boolean value){put(105, value);}
    public String getPlaceholder(){return getString(131, null);}
    public void setAutoFill(boolean value){put(108, value);}
    public void setPrinted(boolean value){put(136, value);}
    public void setAllowed(boolean value){put(106, value);}

    /**
     * Hidden documents are never skippable; otherwise the default is skippable.
     */
    public boolean isSkippable(){
        if(isHidden())
            return false;
        return getBoolean(105, true);
    }

    public void setHidden(boolean value){put(110, value);}
    public boolean isAutoFill(){return getBoolean(108, true);}
    public void setRequired(boolean value){put(109, value);}
    public void setImageData(byte[] value){put(102, value);}
    public boolean isSelected(){return getBoolean(125, false);}
    public void setNote(String value){put(130, value);}
	public boolean isAdditionalFlagSet(){return getBoolean(118, false);}
	public void setDocumentName(String value){put(100, value);}
    public void setMode(String value){put(107, value);}
}
