<div class="${simpleHash.gridColClass!'mui-col-sm-12'} dynamic-note">${noteText!}</div>
