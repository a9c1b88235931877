/*
 * Command 20023, whose parameters receive every entry of the role info's map, with equal keys
 * replaced.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoRoleInfo;

public class RoleInfoReportCommand extends BaseCommand {

    public RoleInfoReportCommand() {
        super(20023);
    }

    public void setCommandParams(VivoRoleInfo roleInfo) {
        params.putAll(roleInfo.toMap());
    }
}
