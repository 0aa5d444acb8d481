/*
 * Exposes typed getters and setters over a store inherited from ActivityEntry, where each document
 * property lives under its own integer key and each getter/setter pair uses the same key. Getters
 * pass a fallback as their second argument, so most flags read false when unset, while a few
 * (enabled, allowed, marked, auto-fill, skippable, save) read true. The hidden flag under key 110
 * overrides four readers: isReadOnly and isSkippable return false, getStatus returns DISABLED, and
 * getPriority returns the hidden-document menu id. Changing a key number in only one accessor of a
 * pair splits that property in two.
 */
package com.cyroria.signatus.signdoc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ActivityEntry;
import unnamed.BaseFragment;
import unnamed.CancelConfirmMode;
import unnamed.Dimension;
import unnamed.MenuIds;

/**
 * Settings entry bound to DocumentActivity; the overrides below supply its default activity class,
 * name, router and priority.
 */
public class DocumentSettings
    extends ActivityEntry<DocumentActivity>
{

    /**
     * Logger named "DocumentActivityEntry"; it is not used by any method shown here.
     */
    public static final Logger logger = LoggerFactory.getLogger("DocumentActivityEntry");

    /**
     * Key 113 is also written by setFinished.
     */
    public boolean isFinished(){return getBoolean(113, false);}
    public void setFixedMode(String value){put(135, value);}
    public void setCertName(String value){put(101, value);}
    public boolean isPrinted(){return getBoolean(136, false);}
    public void setPopupMode(String value){put(137, value);}
    public void setLocked(boolean value){put(114, value);}
    /**
     * Defaults to true, so an unset document counts as enabled.
     */
    public boolean isEnabled(){return getBoolean(103, true);}
    public void setSigned(boolean value){put(119, value);}
    public void setRequirement(UnsetFieldsIterator.FieldScope value){put(115, value);}
    public void setVisible(boolean value){put(126, value);}
    public void setPlaceholder(String value){put(131, value);}
    public void setMarked(boolean value){put(116, value);}

    /**
     * Hidden wins over the stored value: a hidden document is never reported read-only, even if
     * key 111 was set to true.
     */
    public boolean isReadOnly(){
        if(isHidden())
            return false;
        return getBoolean(111, false);
    }

    public String getLabel(){return getString(133, null);}

    /**
     * Default DocumentActivity class for this entry; subclasses of DocumentActivity are also
     * accepted by the return type.
     */
    @Override
    public Class<? extends DocumentActivity> defaultActivityClass(){
        return DocumentActivity.class;
    }

    public boolean isActive(){return getBoolean(127, false);}
    public String getHint(){return getString(132, null);}

    /**
     * Hidden documents always report DISABLED. Otherwise the stored value under 104 is cast to
     * CancelConfirmMode.
     */
    public CancelConfirmMode getStatus(){
        if(isHidden())
            return CancelConfirmMode.DISABLED;
        // No fallback here: an unset key yields whatever getExtra returns, and a stored value of
        // another type throws ClassCastException.
        return (CancelConfirmMode) getExtra(104);
    }

    public boolean isChecked(){return getBoolean(128, false);}
    public boolean isAllowed(){return getBoolean(106, true);}
    /**
     * Raw cast with no fallback, unlike getPassword, which wraps its cast.
     */
    public byte[] getSignature(){return (byte[]) getExtra(112);}
    /**
     * Read first by isReadOnly, isSkippable, getStatus and getPriority.
     */
    public boolean isHidden(){return getBoolean(110, false);}
    public String getTitle(){return getString(134, null);}
    public boolean isDirty(){return getBoolean(129, false);}
    public boolean isLocked(){return getBoolean(114, false);}

    /**
     * Any exception from the lookup or from the byte[] cast is swallowed and turned into null, so
     * callers must handle null.
     */
    public byte[] getPassword(){
        try{
            return (byte[]) getExtra(102);
        }catch(Exception e){
            return null;
        }

    }

	public boolean isSigned(){return getBoolean(119, false);}
    public boolean isVisible(){return getBoolean(126, false);}
    public String getNote(){return getString(130, null);}
    public boolean isRequired(){return getBoolean(109, false);}
    /**
     * Defaults to true, so a document counts as marked until setMarked(false) is called.
     */
    public boolean isMarked(){return getBoolean(116, true);}
    public String getDocumentName(){return getString(100, null);}
    public void setLabel(String value){put(133, value);}

    /**
     * Falls back to a 0 x 0 Dimension when key 117 is unset, so the result is not expected to be
     * null.
     */
    public Dimension getPageSize(){
        return getExtraOr(117, new Dimension(0, 0));
    }

    public void setHint(String value){put(132, value);}
    public void setStatus(CancelConfirmMode value){put(104, value);}
    /**
     * Default "standart" is returned as is when no mode was stored.
     */
    public String getMode(){return getString(107, "standart");}
    public void setSignature(byte[] value){put(112, value);}
    /**
     * Defaults to "FIXED"; getPopupMode defaults to "POPUP" in the same way.
     */
    public String getFixedMode(){return getString(135, "FIXED");}
    public void setSelected(boolean value){put(125, value);}
    public String getCertName(){return getString(101, null);}
    @Override
    public String defaultName(){return "onDocumentActivity";}
    public void setFinished(boolean value){put(113, value);}
    /**
     * Returns a boxed Integer, so an unset key can come back as null; the margin and page height
     * getters share this.
     */
    public Integer getPageWidth(){return (Integer) getExtra(122);}
    public void setTitle(String value){put(134, value);}
    /**
     * No router fragment is provided for this entry.
     */
    @Override
    public BaseFragment createRouter(){return null;}
    public Integer getPageHeight(){return (Integer) getExtra(123);}
    public void setEnabled(boolean value){put(103, value);}
    public Integer getMarginLeft(){return (Integer) getExtra(124);}
    public Integer getMarginTop(){return (Integer) getExtra(121);}
    public void setReadOnly(boolean value){put(111, value);}
    public void setActive(boolean value){put(127, value);}

    /**
     * Hidden documents are moved to the hidden-document menu slot; visible ones keep the priority
     * from ActivityEntry.
     */
    @Override
    public int getPriority(){
        if(isHidden())
            return MenuIds.hiddenDocumentMenu;
        return super.getPriority();
    }

    public String getPopupMode(){return getString(137, "POPUP");}
    public void setChecked(boolean value){put(128, value);}
    /**
     * Falls back to REQUIRED scope when key 115 holds nothing.
     */
    public UnsetFieldsIterator.FieldScope getRequirement(){return getExtraOr(115, UnsetFieldsIterator.FieldScope.REQUIRED);}
    public void setSkippable(boolean value){put(105, value);}
    public String getPlaceholder(){return getString(131, null);}
    public void setAutoFill(boolean value){put(108, value);}
    public void setPrinted(boolean value){put(136, value);}
    public void setAllowed(boolean value){put(106, value);}

    /**
     * Defaults to true for visible documents; a hidden document is never skippable.
     */
    public boolean isSkippable(){
        if(isHidden())
            return false;
        return getBoolean(105, true);
    }

    public void setHidden(boolean value){put(110, value);}
    /**
     * Defaults to true, so auto-fill is on unless turned off.
     */
    public boolean isAutoFill(){return getBoolean(108, true);}
    public void setRequired(boolean value){put(109, value);}
    public void setPassword(byte[] value){put(102, value);}
    public boolean isSelected(){return getBoolean(125, false);}
    public void setNote(String value){put(130, value);}
	/**
	 * Key 118 is read here and is not written by any setter in this class.
	 */
	public boolean isAdditionalFlagSet(){return getBoolean(118, false);}
	public void setDocumentName(String value){put(100, value);}
    public void setMode(String value){put(107, value);}
    /**
     * Keys 138 to 143 hold plain strings with null as the fallback.
     */
    public String getSourcePath(){return getString(138, null);}
    public void setSourcePath(String value){put(138, value);}
    public String getOutputPath(){return getString(139, null);}
    public void setOutputPath(String value){put(139, value);}
    public String getTags(){return getString(140, null);}
    public void setTags(String value){put(140, value);}
    public String getAllowedFieldPrefixes(){return getString(141, null);}
    public void setAllowedFieldPrefixes(String value){put(141, value);}
    public String getConfig(){return getString(142, null);}
    public void setConfig(String value){put(142, value);}
    public String getDate(){return getString(143, null);}
    public void setDate(String value){put(143, value);}
    /**
     * Keys 144 to 159 are independent boolean switches, all off by default.
     */
    public boolean isConvertTagsEnabled(){return getBoolean(144, false);}
    public void setConvertTagsEnabled(boolean value){put(144, value);}
    public boolean isAnnotationEnabled(){return getBoolean(145, false);}
    public void setAnnotationEnabled(boolean value){put(145, value);}
    public boolean isConfirmCancel(){return getBoolean(146, false);}
    public void setConfirmCancel(boolean value){put(146, value);}
    public boolean isTagConversionEnabled(){return getBoolean(147, false);}
    public void setTagConversionEnabled(boolean value){put(147, value);}
    public boolean isMultipleSignaturesAllowed(){return getBoolean(148, false);}
    public void setMultipleSignaturesAllowed(boolean value){put(148, value);}
    public boolean isValidationEnabled(){return getBoolean(149, false);}
    public void setValidationEnabled(boolean value){put(149, value);}
    public boolean isLocationEnabled(){return getBoolean(150, false);}
    public void setLocationEnabled(boolean value){put(150, value);}
    public boolean isTextFieldsEnabled(){return getBoolean(151, false);}
    public void setTextFieldsEnabled(boolean value){put(151, value);}
    public boolean isHighQualityRendering(){return getBoolean(152, false);}
    public void setHighQualityRendering(boolean value){put(152, value);}
    public boolean isAutoScrollEnabled(){return getBoolean(153, false);}
    public void setAutoScrollEnabled(boolean value){put(153, value);}
    public boolean isTimestampEnabled(){return getBoolean(154, false);}
    public void setTimestampEnabled(boolean value){put(154, value);}
    public boolean isZoomEnabled(){return getBoolean(155, false);}
    public void setZoomEnabled(boolean value){put(155, value);}
    public boolean isHighlightEnabled(){return getBoolean(156, false);}
    public void setHighlightEnabled(boolean value){put(156, value);}
    public boolean isScrollSyncEnabled(){return getBoolean(157, false);}
    public void setScrollSyncEnabled(boolean value){put(157, value);}
    public boolean isStampEnabled(){return getBoolean(158, false);}
    public void setStampEnabled(boolean value){put(158, value);}
    public boolean isZoomLayoutEnabled(){return getBoolean(159, false);}
    public void setZoomLayoutEnabled(boolean value){put(159, value);}
    /**
     * Defaults to true: a document is saved unless the caller says otherwise.
     */
    public boolean isSaveEnabled(){return getBoolean(160, true);}
    public void setSaveEnabled(boolean value){put(160, value);}
}
