/*
 * Exposes one static logger, tagged with this class's simple name, for shared use.
 */
package com.hikvision.file;

import com.hikvision.common.logger.Logger;

public final class FileLog {

    public static final Logger L = Logger.getLogger(FileLog.class.getSimpleName());
}
