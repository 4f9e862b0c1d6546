package lib.common.handler;

import lib.core.reader.ReaderController;

/**
 * The resource channel's handler of the result codes its reader sends back: the reader
 * controller's job under the name the channel declares it by.
 */
public class MessageHandler extends ReaderController {
}
