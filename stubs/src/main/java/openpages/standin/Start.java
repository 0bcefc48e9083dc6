/*
 * Stand-in for OpenPages: the example start. Embedded Tomcat on localhost (port: setting openpages.port, default
 * 8080) with the context path /openpages and Spring's DispatcherServlet over the host's web configuration, which
 * finds the plug-in. Run from the project's folder: it serves the plug-in's JSPs from src/main/webapp and the
 * host's from stubs/webapp, and loads the data file (setting openpages.data, default stubs/sample-data.json).
 */
package openpages.standin;

import java.io.File;

import javax.servlet.ServletRegistration;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import openpages.standin.web.HostWebConfig;

public class Start {
    public static void main(String[] args) throws Exception {
        Repository.get();
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
        tomcat.setHostname("localhost");
        tomcat.setPort(Integer.getInteger("openpages.port", 8080));
        tomcat.getConnector().setProperty("address", "localhost");
        Context context = tomcat.addWebapp("/openpages", new File("src/main/webapp").getAbsolutePath());
        WebResourceRoot resources = new StandardRoot(context);
        resources.addPreResources(new DirResourceSet(resources, "/", new File("stubs/webapp").getAbsolutePath(), "/"));
        context.setResources(resources);

        context.addServletContainerInitializer((classes, servletContext) -> {
            AnnotationConfigWebApplicationContext web = new AnnotationConfigWebApplicationContext();
            web.register(HostWebConfig.class);
            ServletRegistration.Dynamic dispatcher = servletContext.addServlet("dispatcher", new DispatcherServlet(web));
            dispatcher.setLoadOnStartup(1);
            dispatcher.addMapping("/");
        }, null);
        tomcat.start();
        tomcat.getServer().await();
    }
}
