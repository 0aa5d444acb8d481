/*
 * Builds the list of upload channels from the app preferences and offers lookups over it.
 * listChannels feeds the other methods: it creates a Channel for each configured slot of each
 * enabled channel type. When no channel is named LOG, it also appends one hidden LOG channel.
 * channelsToJson and findChannel rebuild that list on every call instead of caching it. Channel is
 * a mutable holder that is filled through its static setters while the list is being built.
 */
package com.cyroria.signatus.product;

import android.content.Context;

import com.cyroria.signatus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.Logger2;
import unnamed.StringUtils;
import unnamed.VirtualFile;

public class ChannelRegistry {

    public static final Logger2 logger = new Logger2("UploadChanels");

    public enum ChannelType {
        LOCAL,
        CMIS,
        REST,
        GOOGLEDRIVE,
        LOG
    }

    /**
     * Serializes the channels as a JSON array of objects that hold only their name, in
     * listChannels order. With excludeHidden set, hidden channels are dropped: the fallback LOG
     * channel and REST channels without a content key. For example, with nothing configured the
     * result is [{"name":"LOG"}] without the flag and [] with it.
     */
    public static String channelsToJson(Context context, boolean excludeHidden) {

        List<Channel> channels = listChannels(context);
        JSONArray result = new JSONArray();

        for (Channel channel : channels) {
            if (channel.isHidden() && excludeHidden ) continue;
            try {
                JSONObject jo = new JSONObject();

                jo.put("name",  channel.getName());
                result.put(jo);
            } catch (Exception e) {
                logger.errorWithException("Error add channel to json", e);
            }
        }

        return result.toString();
    }

    /**
     * Returns the first channel whose name equals channelName, or null when the name is empty or
     * nothing matches. With duplicate names, the earlier entry in listChannels order wins. Asking
     * for "LOG" finds the fallback LOG channel when no configured channel uses that name.
     */
    public static Channel findChannel(String channelName, Context context){
        if (StringUtils.isEmpty(channelName)) return null;

        List<Channel> channels = listChannels(context);
        for (Channel channel : channels) {
            if (channelName.equals(Channel.nameOf(channel))) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Channels come out grouped by type in the order LOCAL, CMIS, REST, GOOGLEDRIVE, with the
     * fallback LOG channel last. Either a configured channel named LOG or the fallback one is
     * always added, so the returned list is never empty.
     */
    public static List<Channel> listChannels(Context context) {
        List<Channel> result = new ArrayList<>();

        AppPreferences preferences = new AppPreferences(context);

        // Set when a configured channel is named LOG, so the fallback LOG channel below is not
        // added a second time under the same name.
        boolean hasLogChannel = false;

        // LOCAL FILE PLUGIN
        if (preferences.isUploadLocalEnabled()) {

            // There are six slots per type, 0 to 5. Slot 0 reads preferences with an empty suffix
            // and gets id "", while i = 3 reads the keys suffixed "3" and gets id "3".
            // getItemFolder receives the integer slot instead.
            for (int i = 0; i <= 5; i++) {
                String idx =  (i == 0)? "" : String.valueOf(i);

                // Slots without a configured directory are skipped, so the ids in the result need
                // not be contiguous.
                if (!preferences.isUploadFileDirectorySet(idx)) continue;

                Channel channel = new Channel();

                Channel.setType(channel, ChannelType.LOCAL);
                Channel.setId(channel, idx);
                Channel.setName(channel, preferences.getUploadFileChannelName(idx));

                if (ChannelType.LOG.toString().equals(Channel.nameOf(channel))){
                    hasLogChannel = true;
                }

                Channel.setIconRes(channel, R.drawable.ic_folder_shared_black_48dp);
                Channel.setItem(channel, ProductUtils.getItemFolder(context, ChannelType.LOCAL, i));
                result.add(channel);
            }
        }

        //CMIS PLUGIN
        if (preferences.isUploadCmisEnabled()) {

            for (int i = 0; i <= 5; i++) {
                String idx =  (i == 0)? "" : String.valueOf(i);

                if (!preferences.isUploadCmisServerUrlSet(idx)) continue;

                Channel channel = new Channel();

                Channel.setType(channel, ChannelType.CMIS);
                Channel.setId(channel, idx);
                Channel.setName(channel, preferences.getUploadCmisChannelName(idx));

                if (ChannelType.LOG.toString().equals(Channel.nameOf(channel))){
                    hasLogChannel = true;
                }

                Channel.setIconRes(channel, R.drawable.ic_cloud_upload_black_48dp);
                Channel.setItem(channel, ProductUtils.getItemFolder(context, ChannelType.CMIS, i));
                result.add(channel);

            }
        }

        //Rest PLUGIN
        if (preferences.isUploadRestEnabled()) {

            for (int i = 0; i <= 5; i++) {
                String idx =  (i == 0)? "" : String.valueOf(i);
                if (!preferences.isUploadWebUrlSet(idx)) continue;

                Channel channel = new Channel();

                Channel.setType(channel, ChannelType.REST);
                Channel.setId(channel, idx);
                Channel.setName(channel, preferences.getUploadRestChannelName(idx));

                if (ChannelType.LOG.toString().equals(Channel.nameOf(channel))){
                    hasLogChannel = true;
                }

                Channel.setIconRes(channel, R.drawable.ic_file_upload_black_48dp);
                Channel.setItem(channel, ProductUtils.getItemFolder(context, ChannelType.REST, i));

                // A REST channel without a content key is still listed but marked hidden, so
                // channelsToJson can leave it out when asked to.
                if (StringUtils.isEmpty(preferences.getUploadWebContentKey(idx))){
                    Channel.setHidden(channel, true);
                }

                result.add(channel);
            }
        }

        //Google Drive
        if (preferences.isUploadGoogleDriveEnabled()) {

            for (int i = 0; i <= 5; i++) {
                String idx =  (i == 0)? "" : String.valueOf(i);
                if (!preferences.isUploadGoogleDriveSelected(idx)) continue;

                Channel channel = new Channel();

                Channel.setType(channel, ChannelType.GOOGLEDRIVE);
                Channel.setId(channel, idx);
                Channel.setName(channel, preferences.getUploadGoogleDriveChannelName(idx));

                if (ChannelType.LOG.toString().equals(Channel.nameOf(channel))){
                    hasLogChannel = true;
                }

                Channel.setIconRes(channel, R.drawable.google_drive);
                Channel.setItem(channel, ProductUtils.getItemFolder(context, ChannelType.GOOGLEDRIVE, i));
                result.add(channel);
            }
        }

        //LOG channel
        if (!hasLogChannel){
            // Fallback LOG channel with an empty id and the slot 0 folder. It is always hidden, so
            // filtered lists do not offer it.
            Channel channel = new Channel();

            Channel.setType(channel, ChannelType.LOG);
            Channel.setId(channel, "");
            Channel.setName(channel, ChannelType.LOG.toString());
            Channel.setIconRes(channel, R.drawable.ic_file_upload_black_48dp);

            Channel.setItem(channel, ProductUtils.getItemFolder(context, ChannelType.LOG, 0));

            Channel.setHidden(channel, true);

            result.add(channel);

        }


        return result;
    }



    /**
     * True when the list has at least one entry. A list from listChannels always passes, because
     * it contains either a configured LOG channel or the fallback one.
     */
    public static boolean hasChannels(List<Channel> channels){
        return channels.size()  != 0;
    }


    /**
     * Holder with public fields. listChannels fills it through the static setters, and nameOf
     * reads the same name that getName returns.
     */
    public static class Channel {
        public ChannelType type;
        public String id;
        public String name;
        public int iconRes;
        public VirtualFile item;
        public boolean hidden;

        public int getIconRes() { return iconRes; }

        public String getName() { return name; }

        public String getId() { return id; }

        public ChannelType getType() { return type; }

        public VirtualFile getItem() { return item; }

        public boolean isHidden() { return hidden; }

        public static String nameOf(Channel channel){ return channel.name; }

        public static void setIconRes(Channel channel, int icon){ channel.iconRes = icon; }

        public static void setHidden(Channel channel, boolean hidden){ channel.hidden = hidden; }

        public static void setName(Channel channel, String name){ channel.name = name; }

        public static void setId(Channel channel, String id){ channel.id = id; }

        public static void setType(Channel channel, ChannelType type){ channel.type = type; }

        public static void setItem(Channel channel, VirtualFile item){ channel.item = item; }
    }
}
