package openpages.solutions.rcm.business.config;

import com.openpages.sdk.admin.configuration.Config;

import java.io.Serializable;

/**
 * Configuration object for common configuration settings used by various parts of the solution's business logic.
 */
public class SolutionConfig extends Config implements Serializable {
    /**
     * Keeping this value fixed keeps previously serialized instances readable. Changing it makes
     * them fail to deserialize.
     */
    private static final long serialVersionUID = -3744345303118200059L;
}
