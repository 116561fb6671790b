// Stand-in for the host platform: a step of a rule's run that has nothing to prepare here.
package kd.bos.service.botp.convert.actions;

import kd.bos.service.botp.convert.ConvertContext;
import kd.bos.service.botp.convert.ConvertResultManager;

public class CreateConvertPlugAction extends AbstractConvertAction {

    public CreateConvertPlugAction(ConvertContext context, ConvertResultManager resultManager) {
        super(context, resultManager);
    }
}
