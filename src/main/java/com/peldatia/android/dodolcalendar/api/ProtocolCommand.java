/*
 * Commands that ProtocolHandlerFactory maps, one each, to a handler.
 */
package com.peldatia.android.dodolcalendar.api;

public enum ProtocolCommand {
    UploadToDefaultInfra,
    UploadToPhotoInfra,
    ModifyToDefaultInfra,
    DownloadFromDefaultInfra,
    GetConfig
}
