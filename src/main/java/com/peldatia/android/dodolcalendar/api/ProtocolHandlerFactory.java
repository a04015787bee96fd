/*
 * Maps each ProtocolCommand to one shared handler instance, built once by the private constructor
 * when the eager singleton is created. Since HANDLERS is static and filled only then, getHandler
 * returns the same handler object for a command on every call.
 */
package com.peldatia.android.dodolcalendar.api;

import com.peldatia.android.dodolcalendar.api.item.DownloadHandler;
import com.peldatia.android.dodolcalendar.api.item.GetConfigHandler;
import com.peldatia.android.dodolcalendar.api.item.ModifyToDefaultInfraHandler;
import com.peldatia.android.dodolcalendar.api.item.UploadToDefaultInfraHandler;
import com.peldatia.android.dodolcalendar.api.item.UploadToPhotoInfraHandler;

import java.util.HashMap;

public class ProtocolHandlerFactory {
    private static final HashMap<ProtocolCommand, AbstractCommandHandler> HANDLERS = new HashMap<ProtocolCommand, AbstractCommandHandler>();
    /**
     * Must stay below HANDLERS: static fields initialize in order, and the constructor writes into
     * HANDLERS.
     */
    private final static ProtocolHandlerFactory INSTANCE = new ProtocolHandlerFactory();

    private ProtocolHandlerFactory() {
        HANDLERS.put(ProtocolCommand.GetConfig, new GetConfigHandler());
        HANDLERS.put(ProtocolCommand.UploadToDefaultInfra, new UploadToDefaultInfraHandler());
        HANDLERS.put(ProtocolCommand.ModifyToDefaultInfra, new ModifyToDefaultInfraHandler());
        HANDLERS.put(ProtocolCommand.UploadToPhotoInfra, new UploadToPhotoInfraHandler());
        HANDLERS.put(ProtocolCommand.DownloadFromDefaultInfra, new DownloadHandler());
    }

    public static ProtocolHandlerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The cast to T is unchecked, so asking for the wrong subclass fails with ClassCastException
     * at the call site. A command without an entry throws RuntimeException, and a null command
     * throws from command.toString().
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractCommandHandler> T getHandler(final ProtocolCommand command) {
        if (!HANDLERS.containsKey(command)) {
            throw new RuntimeException("invalid handler: " + command.toString());
        }

        return (T) HANDLERS.get(command);
    }
}
