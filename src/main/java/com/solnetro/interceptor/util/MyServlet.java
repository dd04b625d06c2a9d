/*
 * Acts as a servlet filter that admits a request only when IPValidator accepts its remote address.
 * A rejected request gets status 403 and an XML error built from a default X1 header, and the
 * chain is not invoked. An accepted request is passed on unchanged. The logger is created in init,
 * which the container calls before any doFilter.
 */
package com.solnetro.interceptor.util;

import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.validator.IPValidator;
import com.solnetro.interceptor.xml.appender.response.GeneralAppender;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.ext.Provider;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public class MyServlet implements Filter {
    private Logger logger;

    @Override
    public void init(FilterConfig filterConfig) {
        logger = LoggerFactory.getLogger(MyServlet.class);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        if (!IPValidator.validate(request.getRemoteAddr())) {
            logger.error("Got request from un-authorized ip: {}", request.getRemoteAddr());
            HttpServletResponse httpServletResponse = (HttpServletResponse) response;
            httpServletResponse.setStatus(HttpServletResponse.SC_FORBIDDEN);
            httpServletResponse.setContentType("application/xml");
            try {
                String admf = "";
                // The ADMF identifier in the error header is the peer certificate's signature
                // algorithm OID only when both switch integration and HTTPS are enabled.
                // Otherwise, or when no certificate is found, it stays empty.
                if (LIConfig.getInstance().isIntegratedWithSwitch() && LIConfig.getInstance().isHTTPSEnabled()) {
                    admf = CertificateUtils.getCertificateOIDFromRequest(request);
                }
                X1CommandHeader x1CommandHeader = Utils.getDefaultHeader(admf);
                String xmlResponse = GeneralAppender.getInstance().appendDefaultError(x1CommandHeader, "You are requesting from un-authorized IP");
                httpServletResponse.getWriter().write(xmlResponse);
            } catch (ParserConfigurationException | TransformerException ex) {
                // Failures in building the XML are rethrown unchecked, because doFilter may only
                // declare IOException and ServletException.
                throw new RuntimeException(ex);
            }
            // Returning here keeps the rejected request from reaching the next filter or the
            // resource.
            return;
        }
        logger.debug("Got request from IP: {}", request.getRemoteAddr());
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }
}
