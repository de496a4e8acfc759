/*
 * Receives an ImageRequest as a Consumer and posts a ProcessingTask for it to the node's executor,
 * unless the request was aborted, in which case the image is closed instead.
 */
package app.camera;

import functions.Consumer;
import support.Logger;

public final class ResultCallback
        implements Consumer {
    public final int caseId;
    public final ProcessingNode node;

    public ResultCallback(ProcessingNode processingNode, int n) {
        this.caseId = n;
        this.node = processingNode;
    }

    @Override
    public final void accept(Object object) {
        // caseId 0 exits the switch through the empty case and runs the code below with task mode
        // 1. Any other id runs the default block with mode 0.
        switch (this.caseId) {
            default: {
                ProcessingNode processingNode = this.node;
                ImageRequest imageRequest = (ImageRequest)object;
                // Unlike the path for caseId 0, this path logs a warning before closing an aborted
                // image.
                if (imageRequest.request.listener.aborted) {
                    Logger.warn("ProcessingNode", "The postview image is closed due to request aborted");
                    imageRequest.image.close();
                    return;
                }
                ProcessingTask processingTask = new ProcessingTask(processingNode, imageRequest, 0);
                processingNode.executor.execute(processingTask);
                return;
            }
            case 0: 
        }
        ProcessingNode processingNode = this.node;
        ImageRequest imageRequest = (ImageRequest)object;
        if (imageRequest.request.listener.aborted) {
            imageRequest.image.close();
            return;
        }
        ProcessingTask processingTask = new ProcessingTask(processingNode, imageRequest, 1);
        processingNode.executor.execute(processingTask);
    }
}
