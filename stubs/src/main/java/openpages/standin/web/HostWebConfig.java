/*
 * Stand-in for OpenPages: the host's Spring web configuration. It finds plug-ins through a component scan of
 * com.ibm.openpages.components, converts JSON, resolves view names to the plug-in's JSPs and renders the view
 * "jsonView" as the model in JSON; it adds the host pages the plug-in links to.
 */
package openpages.standin.web;

import com.ibm.openpages.components.apps.AppRestController;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ViewResolverRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

@Configuration
@EnableWebMvc
@ComponentScan("com.ibm.openpages.components")
@Import(HostPages.class)
public class HostWebConfig implements WebMvcConfigurer {
    @Override
    public void configureViewResolvers(ViewResolverRegistry registry) {
        registry.beanName();
        registry.jsp("/WEB-INF/views/", ".jsp");
    }

    @Bean(name = AppRestController.JSON_VIEW)
    public View jsonView() {
        return new MappingJackson2JsonView();
    }
}
