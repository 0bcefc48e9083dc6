/*
 * Stand-in for OpenPages: the host pages the plug-in links to, as plain text: the Process History report of a
 * long-running process and the page of an object; and the host's own Theme Deployer front end, as one plain page.
 */
package openpages.standin.web;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.resource.IncludeAssociations;
import com.openpages.aurora.service.framework.process.GenericProcess;
import com.openpages.aurora.service.framework.process.ProcessUtil;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import openpages.standin.GRCObject;
import openpages.standin.Repository;
import openpages.standin.StoredObject;

@Controller
public class HostPages {
    @GetMapping(value = "/report.tree.post.do", produces = "text/plain;charset=UTF-8")
    @ResponseBody
    public String processHistory(@RequestParam long processId) {
        GenericProcess process = ProcessUtil.getProcess(processId);
        if (process == null) {
            return "No process " + processId + "\n";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Process ").append(processId).append(": ").append(process.getProcess().getName()).append('\n');
        sb.append("Description: ").append(process.getProcess().getDescription()).append('\n');
        sb.append("Status: ").append(process.getStatus()).append('\n');
        if (process.getFailure() != null) {
            sb.append("Message: ").append(process.getFailure()).append('\n');
        }
        sb.append("Progress: ").append(process.getProcess().getProgress()).append("%\nLog:\n");
        for (String line : process.getProcess().getLog()) {
            sb.append("  ").append(line).append('\n');
        }
        return sb.toString();
    }

    @GetMapping(value = "/view.resource.do", produces = "text/plain;charset=UTF-8")
    @ResponseBody
    public String objectPage(@RequestParam long fileId) {
        Repository repository = Repository.get();
        synchronized (repository) {
            GRCObject object = repository.getGRCObject(new Id(fileId), IncludeAssociations.NONE);
            StringBuilder sb = new StringBuilder();
            sb.append(object.getType().getName()).append(' ').append(fileId).append(": ").append(object.getName()).append('\n');
            sb.append("Folder: ").append(object.getPath()).append('\n');
            for (IField field : object.getFields()) {
                if (!field.isNull()) {
                    sb.append("  ").append(field.getName()).append(" = ").append(field).append('\n');
                }
            }
            sb.append("Parents:\n");
            for (Long parent : repository.find(fileId).getParents()) {
                describe(sb, repository.find(parent));
            }
            sb.append("Children:\n");
            for (StoredObject child : repository.getChildren(fileId)) {
                describe(sb, child);
            }
            return sb.toString();
        }
    }

    /** The route the plug-in's Theme Deployer screens redirect to: the page rcmtd.jsp for pull or push. */
    @GetMapping("/app/jspview/react/grc/rcmtd/{mode:pull|push}")
    public String themeDeployer(@PathVariable String mode, @RequestParam String oid, Model model) {
        model.addAttribute("mode", mode);
        model.addAttribute("oid", oid);
        return "rcmtd";
    }

    private static void describe(StringBuilder sb, StoredObject object) {
        sb.append("  ").append(object.getType().getName()).append(' ').append(object.getId()).append(": ").append(object.getName()).append('\n');
    }
}
