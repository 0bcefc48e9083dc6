/*
 * Starts a guidance refresh for one object. The posted oid is checked for null, turned into an Id
 * and passed to the service. The response then carries a map whose "url" entry is built from the
 * same oid string. Failures are logged and rethrown as ServiceException, 400 for session problems
 * and 500 otherwise.
 */
package openpages.solutions.rcm.controller;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.metadata.Id;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.common.OpenpagesException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.IRefreshGuidanceService;
import openpages.solutions.rcm.controller.base.AbstractController;
import openpages.solutions.rcm.controller.base.ServiceException;
import openpages.solutions.rcm.controller.json.model.JSONRefreshGuidanceStart;
import openpages.solutions.rcm.util.RCMUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class RefreshGuidanceController extends AbstractController
{
    @Autowired
    private IRefreshGuidanceService service;

    

    @RequestMapping(value = "/refreshguidance/start", method = RequestMethod.POST)
    public ResponseEntity<Map<String, String>> start(HttpServletRequest request, @RequestBody JSONRefreshGuidanceStart body) throws ServiceException
    {

        try
        {
            String oid = body.getOid();
            
            
            // Guards the oid before it is turned into an Id and passed to the service.
            Check.checkNotNull(oid, "Object id can not be null");
            
            // The service is started before the URL is built, so a failing start yields an error
            // response and no URL.
            service.start(request,new Id(oid));
            Map<String, String> result = new HashMap<String, String>();

            // Built from the raw oid string, not from anything the service returned.
            result.put("url", RCMUtil.getObjectURL(oid));
            return new ResponseEntity<Map<String, String>>(result, HttpStatus.ACCEPTED);
        }
        catch (RCMException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        catch (AuroraSessionException e)
        {
            // Session failures map to 400 rather than 500.
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
        }
        catch (OpenpagesException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }

    }

}
