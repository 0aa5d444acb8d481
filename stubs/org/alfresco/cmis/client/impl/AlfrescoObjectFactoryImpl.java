/*
 * Stands in for Alfresco's OpenCMIS extension object factory (not served by Maven Central), which
 * CmisDmsUtils names in the session parameters. It is OpenCMIS's own object factory, so plain
 * CMIS repositories such as the OpenCMIS in-memory server work through it; Alfresco aspects are
 * not handled.
 */
package org.alfresco.cmis.client.impl;

import org.apache.chemistry.opencmis.client.runtime.repository.ObjectFactoryImpl;

public class AlfrescoObjectFactoryImpl extends ObjectFactoryImpl {
}
