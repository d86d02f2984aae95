/*
 * Serves HTTP endpoints for page collection records: a paged query, an unpaged list, a validated
 * submit that adds or updates one record, and removal either in bulk or by id. Each handler builds
 * a request context from the servlet request through the base controller. It passes that context
 * and the DTO to IPageCollectionService and wraps the result in ResponseData. The by-id removal
 * ends by calling the list handler, so the caller gets the list as it stands after the delete.
 */
package com.elteto.lcp.collection.controllers;

import com.elteto.lcp.collection.dto.PageCollection;
import com.elteto.lcp.collection.service.IPageCollectionService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PageCollectionController extends ExtensionBaseController {

    @Autowired
    private IPageCollectionService service;;

	/**
	 * Page and page size default to 1 and 10 when absent, and only the plain IRequest taken from
	 * the extension context goes to select.
	 */
	@PostMapping(value = "/lcp/page/collection/query")
	public ResponseData query(PageCollection dto, @RequestParam(defaultValue = "1") int page,
			@RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
	    IExtensionRequest createExtensionRequestContext = createRequestContext(request);
		return new ResponseData(service.select(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
	}
    
    @GetMapping(value = "/lcp/page/collection/list")
	public ResponseData query(PageCollection dto, HttpServletRequest request) {
	    // The whole extension context is passed on, which compiles only because it can be used as
	    // the IRequest that queryList declares.
	    IExtensionRequest requestContext = createRequestContext(request);
		return new ResponseData(service.queryList(requestContext, dto));
	}
    

    @PostMapping(value = "/lcp/page/collection/submit")
	public ResponseData update(@RequestBody PageCollection dto, BindingResult result,HttpServletRequest request) {
		// Validation runs before the service, so a record with errors is never saved and the
		// caller gets a failure carrying the resolved error text.
		getValidator().validate(dto, result);
		if(result.hasErrors()) {
			ResponseData responseData =  new ResponseData(false);
			responseData.setMessage(getErrorMessage(result, request));
			return responseData;
		}
		// The service builds its own response holding the saved row and the refreshed list.
		return service.collect(createRequestContext(request), dto);
	}

    @PostMapping(value = "/lcp/page/collection/remove")
	public ResponseData delete(HttpServletRequest request,@RequestBody List<PageCollection> dto){
		// The response is an empty success whatever the list held.
		service.batchDelete(dto);
		return new ResponseData();
	}
	
	
    @PostMapping(value = "/lcp/page/collection/remove/{id}")
	public ResponseData delete(HttpServletRequest request,@PathVariable Long id){
	    // A DTO carrying only the id is enough for the primary key delete.
	    PageCollection dto = new PageCollection();
	    dto.setId(id);
		service.deleteByPrimaryKey(dto);
		// An empty filter is passed, so the list is whatever the service returns for the current
		// user after the delete.
		return query(new PageCollection(), request);
	}

}
