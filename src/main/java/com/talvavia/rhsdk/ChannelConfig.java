/*
 * Loads plugin entries from an XML file in the assets root and groups them by their type attribute
 * so callers can ask for the entries of one type. loadChannels must run first; until a load finds
 * the file, lookups return an empty list. Each plugin element becomes a ChannelInfo carrying its
 * name, type and alias, and entries keep file order within their type. A missing file leaves
 * earlier results in place, while a parse error keeps only the entries read before it.
 */
package com.talvavia.rhsdk;

import android.content.Context;

import com.talvavia.rhsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChannelConfig {
    /**
     * Type value whose entries getDefaultChannels returns.
     */
    private final String defaultChannelKey = "sdk_channel";
    private final String tag = ChannelConfig.class.getSimpleName();
    /**
     * Lists are kept in the order plugin elements appear, which decides which entry ApiDispatcher
     * makes active.
     */
    private final Map<String, List<ChannelInfo>> channelsByType = new HashMap<>();


    public ChannelConfig() {
    }

    private void logTagged(String s, String msg) {
        LogHelper.e(tag + "_" + s, msg);
    }

    private void logMessage(String s) {
        LogHelper.e(tag, s);
    }

    public List<ChannelInfo> getDefaultChannels() {
        return this.getChannels(defaultChannelKey);
    }

    /**
     * Works like a map get: an unknown type yields a fresh empty list, while a known type returns
     * the stored list itself, so changes made by the caller alter this config.
     */
    public List<ChannelInfo> getChannels(String type) {
        List<ChannelInfo> infos = new ArrayList<>();
        for (Map.Entry<String, List<ChannelInfo>> entry : this.channelsByType.entrySet()) {
            if (entry.getKey().equals(type)) {
                infos = entry.getValue();
                break;
            }
        }

        return infos;
    }

    // Reads the plugin entries from the assets config file, grouped by their type attribute
    public void loadChannels(Context context) {
        if (context == null) {
            return;
        }

        try {
            String filenameChannels = "shbsdk_plugin_config.xml";
            boolean hasChannels = false;
            // list("") names only files in the assets root, so the config must sit there and not
            // in a subfolder.
            String[] files = context.getAssets().list("");

            for (String file : files) {
                if (file.equals(filenameChannels)) {
                    hasChannels = true;
                    break;
                }
            }

            if (!hasChannels) {
                logTagged("loadComponentInfo", "未找到配置文件: " + filenameChannels);
                return;
            }


            // Cleared only after the file is known to exist, so a missing file keeps entries from
            // an earlier load.
            this.channelsByType.clear();

            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(context.getAssets().open(filenameChannels));
            Element rootElement = document.getDocumentElement();
            NodeList rootNodes = rootElement.getChildNodes();

            for (int i = 0; i < rootNodes.getLength(); ++i) {
                Node node = rootNodes.item(i);
                // Whitespace between elements appears as #text nodes; only elements named plugin
                // are read, and other nodes are skipped.
                if (!"#text".equals(node.getNodeName())) {
                    if ("plugin".equals(node.getNodeName())) {
                        NamedNodeMap attributes = node.getAttributes();
                        // getNamedItem returns null for a missing attribute, so an element lacking
                        // type, name or alias throws and ends the loop, keeping only entries read
                        // before it.
                        String type = attributes.getNamedItem("type").getNodeValue();
                        String name = attributes.getNamedItem("name").getNodeValue();
                        name = name == null ? "" : name.trim();

                        String alias = attributes.getNamedItem("alias").getNodeValue();
                        alias = alias == null ? "" : alias.trim();

                        // Entries whose trimmed name is empty are dropped; the type is used
                        // untrimmed, so a type with spaces around it is not matched by
                        // getDefaultChannels.
                        if (!name.isEmpty()) {
                            List<ChannelInfo> channelInfos = this.channelsByType.get(type);
                            channelInfos = channelInfos == null ? new ArrayList<>() : channelInfos;
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.setName(name);
                            channelInfo.setType(type);
                            channelInfo.setAlias(alias);
                            channelInfos.add(channelInfo);
                            this.channelsByType.put(type, channelInfos);
                            this.logMessage(channelInfo.toString());
                        }
                    }

                }
            }
        } catch (Exception exception) {
            // Parse errors are only printed; the map keeps whatever entries were added before the
            // failure.
            exception.printStackTrace();
        }

    }

    public static class ChannelInfo {
        private String name;
        private String type;
        private String alias;

        public ChannelInfo() {
        }

        public ChannelInfo setName(String name) {
            this.name = name;
            return this;
        }

        public String getName() {
            // Never returns null, and trims again even though loadChannels stores a trimmed name.
            return this.name == null ? "" : this.name.trim();
        }

        public ChannelInfo setType(String type) {
            this.type = type;
            return this;
        }

        public String getType() {
            return this.type;
        }

        public ChannelInfo setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public String getAlias() {
            return this.alias;
        }

        @Override
        public String toString() {
            // Prints the raw fields, so a null name appears as null here where getName would give
            // an empty string.
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("name='").append(this.name).append('\'');
            builder.append(", type='").append(this.type).append('\'');
            builder.append(", alias='").append(this.alias).append('\'');
            builder.append("}");
            return builder.toString();
        }
    }
}
