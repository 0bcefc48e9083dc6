/*
 * Spring configuration that component-scans the openpages.solutions.rcm package so its annotated
 * services become beans.
 */
package com.ibm.openpages.components.solutions.rcm;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("openpages.solutions.rcm")
public class ComponentScanConfiguration {

}
